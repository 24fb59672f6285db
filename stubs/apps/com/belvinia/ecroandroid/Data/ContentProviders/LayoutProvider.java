// Stand-in for the point-of-sale app's ("miniPOS") key-layout provider: the Layouts document, button images and the beep; starts from the shipped layouts/.
package com.belvinia.ecroandroid.Data.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Keeps the layouts and images as files of its own: Layouts is one JSON document, read and written
 * whole as a stream; images/<name> are read and written as streams, listed by a query (column
 * "images") and removed by delete (the name in the where text or the path).
 */
public class LayoutProvider extends ContentProvider {
    public static final String AUTHORITY = "com.belvinia.ecroandroid.layoutProvider";
    private static final String SHIPPED = "/com/belvinia/ecroandroid/layouts/";
    private static final int LAYOUTS = 1, IMAGES = 2, BEEP = 3;

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private File mDir;
    private ToneGenerator mTone;

    @Override
    public boolean onCreate() {
        mMatcher.addURI(AUTHORITY, "Layouts", LAYOUTS);
        mMatcher.addURI(AUTHORITY, "images/*", IMAGES);
        mMatcher.addURI(AUTHORITY, "beep", BEEP);
        mDir = new File(getContext().getFilesDir(), "miniPOS");
        File layouts = new File(mDir, "Layouts.json");
        new File(mDir, "images").mkdirs();
        if (!layouts.exists()) {
            try (Scanner scanner = new Scanner(LayoutProvider.class.getResourceAsStream(SHIPPED + "Layouts.json"), "UTF-8")) {
                copyShipped("Layouts.json", layouts);
                copyShippedImages(new JSONObject(scanner.useDelimiter("\\A").next()));
            } catch (Exception e) {
                // Without layouts the editor reads no document and reports it
                layouts.delete();
            }
        }
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (mode.contains("w") && !mode.contains("a")) {
            try {
                new FileOutputStream(file).close();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        if (!file.exists())
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (mMatcher.match(uri)) {
            case BEEP:
                if (mTone == null)
                    mTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                mTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                return new MatrixCursor(new String[]{"beep"});
            case IMAGES: {
                MatrixCursor cursor = new MatrixCursor(new String[]{"images"});
                String name = uri.getLastPathSegment();
                File[] files = new File(mDir, "images").listFiles();
                for (int i = 0; files != null && i < files.length; i++)
                    if (name.equals("*") || name.equals(files[i].getName()))
                        cursor.addRow(new Object[]{files[i].getName()});
                return cursor;
            }
            default:
                return null;
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        if (mMatcher.match(uri) != IMAGES)
            return 0;
        String name = where != null ? where : uri.getLastPathSegment();
        File file = new File(new File(mDir, "images"), new File(name).getName());
        return file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        switch (mMatcher.match(uri)) {
            case LAYOUTS:
                return new File(mDir, "Layouts.json");
            case IMAGES:
                // only a plain file name, no path
                return new File(new File(mDir, "images"), new File(uri.getLastPathSegment()).getName());
            default:
                throw new FileNotFoundException(uri.toString());
        }
    }

    // The shipped images are the ones the shipped layouts name in imageURL
    private void copyShippedImages(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String name = key.equals("imageURL") ? new File(object.getString(key)).getName() : "";
                if (!name.isEmpty())
                    copyShipped("images/" + name, new File(new File(mDir, "images"), name));
                copyShippedImages(object.get(key));
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++)
                copyShippedImages(((JSONArray) json).get(i));
        }
    }

    private static void copyShipped(String name, File target) throws IOException {
        try (InputStream in = LayoutProvider.class.getResourceAsStream(SHIPPED + name)) {
            if (in == null)
                throw new FileNotFoundException(SHIPPED + name);
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) > 0; )
                    out.write(buffer, 0, read);
            }
        }
    }
}
