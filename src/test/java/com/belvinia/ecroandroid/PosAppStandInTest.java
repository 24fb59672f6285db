package com.belvinia.ecroandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Drives the point-of-sale app's stand-in with the calls the editor makes (SectionAccess,
 * SectionDataAccess, GridLayoutsAccessor, CellButtonImage).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosAppStandInTest {
    private static final String CONF = "content://com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider/";
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        PosAppStandIn.install();
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    // rows' JSONSTR joined by ",", as the editor reads them
    private String read(String path, String... selectionArgs) {
        try (Cursor cursor = mResolver.query(Uri.parse(CONF + path), null, null, selectionArgs, null)) {
            StringBuilder json = new StringBuilder();
            while (cursor.moveToNext())
                json.append(json.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndex("JSONSTR")));
            return json.toString();
        }
    }

    private JSONObject section(JSONObject root, String tag) throws Exception {
        JSONArray sections = root.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++)
            if (sections.getJSONObject(i).getString("jsonTag").equals(tag))
                return sections.getJSONObject(i);
        return null;
    }

    @Test
    public void sectionsListComesInTheAskedLanguage() throws Exception {
        JSONObject english = new JSONObject(read("sections/", "language=1"));
        assertEquals(3, english.getInt("languageCount"));
        assertEquals("Departments", section(english, "DeptTable").getString("name"));
        assertEquals(2, section(english, "DeptTable").getInt("tableType"));

        JSONObject german = new JSONObject(read("sections/", "language=2"));
        assertEquals("Warengruppen", section(german, "DeptTable").getString("name"));
        assertEquals("en", read("locale").split(",")[0]);
    }

    @Test
    public void wrongPasswordGivesErrorSeven() throws Exception {
        JSONArray errors = new JSONArray(read("sectionData/PasswordTable", "password1=0000"));
        assertEquals(7, errors.getJSONObject(0).getInt("errorCode"));

        JSONObject data = new JSONObject(read("sectionData/PasswordTable", "password1=1234"));
        assertEquals("1234", data.getJSONArray("PasswordTable").getJSONObject(0).getString("sPassword"));
    }

    @Test
    public void badValueIsRefusedAndGoodRecordIsKeptUntilDeleted() throws Exception {
        Uri uri = Uri.parse(CONF + "sectionData/DeptTable");
        ContentValues values = new ContentValues();
        values.put("JSONSTR", "{\"DeptTable\":[{\"number\":\"4\",\"name\":\"Bakery\",\"price\":\"1.5x\"}]}");
        mResolver.update(uri, values, null, new String[]{"password0="});
        JSONObject error = new JSONArray(read("sections/DeptTable/errors")).getJSONObject(0);
        assertEquals(5, error.getInt("errorCode"));
        assertEquals("price", error.getString("fieldTag"));

        values.put("JSONSTR", "{\"DeptTable\":[{\"number\":\"4\",\"name\":\"Bakery\",\"price\":\"1.50\"}]}");
        mResolver.update(uri, values, null, new String[]{"password0="});
        assertEquals("", read("sections/DeptTable/errors"));
        assertTrue(read("sectionData/DeptTable", "password0=").contains("Bakery"));

        mResolver.delete(uri, "{\"DeptTable\":[{\"number\":4,\"deleted\":1}]}", new String[]{"password0="});
        assertEquals("", read("sections/DeptTable/errors"));
        assertTrue(!read("sectionData/DeptTable", "password0=").contains("Bakery"));
    }

    @Test
    public void layoutsAreReadAndWrittenAsOneDocument() throws Exception {
        Uri layouts = Uri.parse("content://com.belvinia.ecroandroid.layoutProvider/Layouts");
        JSONObject document;
        try (InputStream is = mResolver.openInputStream(layouts)) {
            document = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
        }
        assertEquals(2, document.getJSONArray("GridLayouts").length());

        document.getJSONArray("GridLayouts").remove(1);
        try (OutputStream os = mResolver.openOutputStream(layouts, "w")) {
            os.write(document.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream is = mResolver.openInputStream(layouts)) {
            assertEquals(document.toString(), new Scanner(is, "UTF-8").useDelimiter("\\A").next());
        }

        Uri images = Uri.parse("content://com.belvinia.ecroandroid.layoutProvider/images/*");
        try (Cursor cursor = mResolver.query(images, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("cola.png", cursor.getString(cursor.getColumnIndex("images")));
        }
        mResolver.delete(images, "cola.png", null);
        try (Cursor cursor = mResolver.query(images, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
