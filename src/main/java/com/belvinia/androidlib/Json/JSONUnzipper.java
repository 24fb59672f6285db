/*
 * Converts between JSON bytes and a Base64 string holding a zip archive. compressJson writes the
 * bytes as a single zip entry and Base64-encodes the archive. unzipBase64String and decompressJson
 * reverse this: they decode the Base64 string, open the first zip entry, and either parse that
 * entry into a JSONObject or return it as text. Most failures are printed or logged instead of
 * thrown; the exception is a malformed Base64 string passed to decompressJson, which is decoded
 * outside any try block.
 */
package com.belvinia.androidlib.Json;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class JSONUnzipper {

    public static JSONObject unzipBase64String(String zippedBas64string){
        final String Tag = "JSONUnzipper";
        byte zipBuffer[] = null;
        JSONObject jObject = null;

        Log.e(Tag, "Started Base64 string decoding");

        try {
            // conversion from base 64 to byte array:
            zipBuffer = Base64.decode(zippedBas64string, Base64.NO_WRAP);

            try {
                ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipBuffer));
                // Moves the stream to the first entry, so reads then return only that entry's
                // bytes and any later entries are never seen.
                zipStream.getNextEntry();

                Log.e(Tag, "JSON unzipped");

                try {
                    jObject = JSONResponseReader.parseReceivedData(new InputStreamReader(zipStream));
                    Log.e(Tag, "JSON parsed");

                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(Tag, "Could not open unzipped JSON");
                }finally {
                    zipStream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(Tag, "Could not unzip JSON");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Tag, "Could not decode zipped JSON", e);
        }

        // Stays null if decoding, unzipping or parsing fails, because each nested catch only logs.
        return jObject;
    }
    private static final int CHAR_BUFFER_LENGTH = 1024;

    public static String decompressJson(String compressedJsonBase64){
        byte buffer[] = null;
        buffer = Base64.decode(compressedJsonBase64, Base64.NO_WRAP);
        ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(buffer));
        StringBuilder stringBuilder = new StringBuilder();
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] chBuffer = new byte[CHAR_BUFFER_LENGTH];

        try {
            zipInputStream.getNextEntry();
            int len = 0;
            // read returns -1 at the end of the entry. An IOException stops the loop and keeps
            // whatever bytes were read before it.
            while ((len = zipInputStream.read(chBuffer, 0, CHAR_BUFFER_LENGTH)) >= 0) {
                byteStream.write(chBuffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bytes are decoded with the platform default charset.
        stringBuilder.append(new String(byteStream.toByteArray()));
        return stringBuilder.toString();
    }

    public static String compressJson(byte[] json){

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String outStr = null;
        ZipOutputStream zos = new ZipOutputStream(bos);
        ZipEntry entry = new ZipEntry("ZipEntry1");
        try {
            zos.putNextEntry(entry);
            zos.write(json);
            zos.closeEntry();
            zos.finish();
            zos.close();
            // NO_WRAP keeps the output on one line and matches the NO_WRAP decoding in both
            // readers.
            outStr = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
           return outStr;
    }
}
