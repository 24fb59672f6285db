/*
 * Maps URIs from the system's document pickers and content providers to file-system paths and
 * display names, and keeps no state. getPath handles document URIs first, choosing a branch by the
 * provider's authority, and then falls back to plain content URIs and file URIs. Every content
 * route ends in getDataColumn, which reads the _data column of the first matching row.
 */
package com.belvinia.chdcondataprovider.common.helpers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * Turns the URIs that the system's pickers return into file paths and names.
 */
public class FileUtils {

    /**
     * The file path of a picked URI: a document of the external storage, the downloads or the
     * media providers, a content URI with a _data column, or a file URI. Null if it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "type:rest". split[0] picks the volume or media type, and
            // split[1], when present, holds the rest.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // The primary volume maps onto the shared storage root, so
                    // "primary:Download/a.txt" gives the root plus "/Download/a.txt". Any other
                    // volume id is placed under /storage, so "1234-ABCD:Music/x.mp3" gives
                    // "/storage/1234-ABCD/Music/x.mp3".
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return getSDCardPath(context) + "/" + (split.length > 1 ? split[1] : "");
                    }
                    return "/storage/" + split[0] + "/" + (split.length > 1 ? split[1] : "");
                case "com.android.providers.downloads.documents":
                    // A "raw:" id already carries the path after the prefix, so it is returned
                    // without a query.
                    if (split.length > 1 && "raw".equals(split[0])) {
                        return split[1];
                    }
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // Only image, video and audio ids are resolved, and the part after the colon
                    // is matched on _id. For example, "image:17" queries the images table with
                    // _id=17.
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri == null || split.length < 2) {
                        return null;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The root of the shared external storage.
     */
    public static String getSDCardPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The display name of a content URI, else the last segment of its path.
     */
    public static String getFileName(Context context, Uri uri) {
        // uri must be non-null, because its scheme is read at once.
        String result = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // A provider without a display-name column gives index -1, which leaves result
                    // null.
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            }
        }
        // This fallback covers file URIs, missing names and empty cursors, and it can still give
        // null when the URI has no path.
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * Returns null when the cursor is null or empty, when the column is absent, or when the
     * provider rejects the query with IllegalArgumentException or SecurityException.
     * Try-with-resources closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection,
                selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
        return null;
    }
}
