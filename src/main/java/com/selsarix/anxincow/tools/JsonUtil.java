/*
 * Shares one Gson instance for object mapping and provides org.json helpers that read a single
 * value and return a default instead of throwing.
 */
package com.selsarix.anxincow.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * func:json处理
 */

public class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
        //do nothing
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * Returns "" when the JSON is invalid, the key is missing, or its value is null. Non-string
     * values are returned as text, so {"a":5} with key a gives "5".
     */
    public static String getJsonString(String json, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull(key)) {
                value = jsonObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads key from the value under "data". That value may be an object or a string holding JSON,
     * because getString hands its text to a new JSONObject; for example {"data":{"id":7}} with key
     * id gives "7". A missing data field yields "".
     */
    public static String getNestedJsonString(String json, String key) {
        String value = "";
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = new JSONObject(jsonObject.getString("data"));
            if (!data.isNull(key)) {
                value = data.getString(key);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns true only when key maps to an object with at least one field; a missing key, a
     * non-object value or invalid JSON gives false.
     */
    public static boolean hasNonEmptyObject(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject(key);

            if (data.length() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
