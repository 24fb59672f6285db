/*
 * Answers every content query with a cursor of one row and one text column named by _JSONData.
 * Whatever the URI, projection or selection, the value in that row is the ECRO_DB_NOT_LOADED
 * message. Insert, update and delete report no rows, and getType reports no MIME type.
 */
package com.belvinia.chdcondataprovider.data.Access.Provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ConfDataContentProvider extends ContentProvider {
    /**
     * Authority string; the two prefixes and both Uri constants below are built from it, so
     * changing it changes every address they produce.
     */
    static final String PROVIDER_NAME = "com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider";
    /**
     * The prefixes end in a slash so that a trailing segment can be concatenated directly.
     */
    public static final String
            ECRO_DB_NOT_FOUND = "MiniPOS application not found. Please install it first.",
            ECRO_DB_NOT_LOADED = "ECRO DB not loaded. Please start miniPOS first.",
            _JSONData = "JSONSTR",
            SECTIONS_PREFIX = "content://" + PROVIDER_NAME + "/sections/",
            SECTION_DATA_PREFIX = "content://" + PROVIDER_NAME + "/sectionData/";
    public static final Uri
            DallasKeyUri = Uri.parse("content://" + PROVIDER_NAME + "/dallasKey"),
            LocaleUri = Uri.parse("content://" + PROVIDER_NAME + "/locale");

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Wraps one string in a MatrixCursor with a single column and a single row; a reader calls
     * moveToFirst and then getString(0) or looks up the column by _JSONData.
     */
    private Cursor createJsonDataCursor(String jsonData) {
        String[] retCol = {_JSONData};
        MatrixCursor matrixCursor = new MatrixCursor(retCol);
        matrixCursor.addRow(new Object[]{jsonData});
        return matrixCursor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Neither the URI nor the selection arguments are read, so every caller gets the same
        // not-loaded message.
        String jsonData = ECRO_DB_NOT_LOADED;

        return createJsonDataCursor(jsonData);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
