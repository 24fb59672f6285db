/*
 * Exposes the layout provider's addresses as constants: a parsed Uri for the Layouts path and two
 * string prefixes, for beep and button image paths, all built on one authority string; the class
 * extends JsonContentProvider and takes file-change callbacks as a RecursiveFileObserver listener.
 */
package com.belvinia.chdcondataprovider.data.Access.Provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.belvinia.androidlib.File.RecursiveFileObserver;

public class GridLayoutsProvider extends JsonContentProvider implements RecursiveFileObserver.Listener {

    private static final String LayoutProvider = "content://com.belvinia.ecroandroid.layoutProvider";
    public static final Uri LayoutUri = Uri.parse(LayoutProvider + "/Layouts");
    /**
     * Kept as strings ending in a slash so callers append a name, e.g. BEEP_PREFIX + "a" ends in
     * "/beep/a".
     */
    public static final String BEEP_PREFIX = LayoutProvider + "/beep/";
    public static final String BUTTONS_IMAGES_PREFIX = LayoutProvider + "/images/";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public void onFileChange(int event, String path) {

    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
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
