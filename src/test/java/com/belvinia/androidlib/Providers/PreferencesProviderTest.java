/*
 * Exercises PreferencesProvider through a ContentResolver, using a subclass that only names its
 * preferences file. Values are inserted as Name/Value rows, read back by name through the
 * selection arguments, replaced in bulk by a JSON object sent to the values/JSON path, and removed
 * by name.
 */
package com.belvinia.androidlib.Providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesProviderTest {
    /** An app's provider: only names its preferences file. */
    public static class SettingsProvider extends PreferencesProvider {
        @Override
        public boolean onCreate() {
            // The name is set in onCreate, which runs when Robolectric sets up the provider,
            // before any query.
            mPreferenceName = "settings";
            return true;
        }
    }

    private static String read(ContentResolver resolver, Uri uri, String name) {
        // The projection asks for the Value column and the single selection argument is the
        // preference name; the selection string itself is null.
        try (Cursor c = resolver.query(uri, new String[]{"Value"}, null, new String[]{name}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void storesReadsAndImportsJson() {
        Robolectric.setupContentProvider(SettingsProvider.class, "test.settings");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://test.settings/values");
        ContentValues values = new ContentValues();
        values.put("Name", "printer");
        values.put("Value", "on");

        resolver.insert(uri, values);
        assertEquals("on", read(resolver, uri, "printer"));

        ContentValues json = new ContentValues();
        json.put("json", "{\"printer\":\"off\",\"drawer\":\"1\"}");
        // The JSON update reports 1, overwrites printer and adds drawer.
        assertEquals(1, resolver.update(Uri.parse("content://test.settings/values/JSON"), json, null, null));
        assertEquals("off", read(resolver, uri, "printer"));
        assertEquals("1", read(resolver, uri, "drawer"));

        assertEquals(1, resolver.delete(uri, null, new String[]{"drawer"}));
        // A deleted name reads back as null.
        assertEquals(null, read(resolver, uri, "drawer"));
    }
}
