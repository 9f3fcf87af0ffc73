/*
 * Turns a Uri returned by the gallery into a file path. External-storage document Uris are mapped
 * to a path directly. Media-provider document Uris are looked up by id in the matching MediaStore
 * table. Any other document Uri gives null. Uris that are not documents take the legacy path: file
 * Uris give their own path, and others are queried for their data column.
 */
package com.selsarix.anxincow.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册返回的Uri转为文件路径
 */
public class UriPathUtil {

    /**
     * 4.4及以上：相册可能返回文档Uri，先取出它指向的媒体条目或文件
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id has the form type:rest, so "image:42" splits into "image" and "42".
            // The code reads split[1], so an id without a colon throws here.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The part after the colon is taken as relative to the primary storage root, so
                // "primary:DCIM/a.jpg" gives root + "/DCIM/a.jpg". The volume part before the
                // colon is not used.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any type other than video or audio is looked up among images.
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        return getPathFromUriLegacy(context, uri);
    }

    /**
     * 4.4以下：content Uri查媒体库的文件路径，file Uri直接取路径
     */
    public static String getPathFromUriLegacy(Context context, Uri uri) {
        // equalsIgnoreCase also matches "FILE". A Uri with no scheme falls through to the query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return queryDataColumn(context, uri, null, null);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // query gives null when no provider answers, and that null is passed on as the path.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and an empty result gives null. The cursor is closed in
            // finally even when getColumnIndexOrThrow throws.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
