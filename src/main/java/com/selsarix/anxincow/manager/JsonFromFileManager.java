/*
 * Loads the fixed area.json asset into a list of whatever element type the caller's array class
 * names. It returns an empty list when the file cannot be read or parses to null.
 */
package com.selsarix.anxincow.manager;

import android.content.Context;

import com.selsarix.anxincow.tools.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the province / city / county tree that ships in the assets as JSON.
 */
public class JsonFromFileManager {

    private static final String AREA_FILE = "area.json";

    public static <T> List<T> json2List(Context context, Class<T[]> clazz) {
        try {
            InputStream in = context.getAssets().open(AREA_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the whole asset into memory in 4096-byte chunks before decoding it as UTF-8.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            T[] array = JsonUtil.fromJson(out.toString("UTF-8"), clazz);
            if (array != null) {
                // Wrapped in a new ArrayList so the caller gets a resizable list, unlike the
                // fixed-size view that Arrays.asList returns.
                return new ArrayList<>(Arrays.asList(array));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on IOException or a null parse, so callers cannot tell a missing file from an
        // empty one.
        return new ArrayList<>();
    }
}
