/*
 * Round-trips a JSON text through JSONUnzipper. compressJson produces a string that
 * unzipBase64String parses into an object and that decompressJson turns back into exactly the
 * original text.
 */
package com.belvinia.androidlib.Json;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JSONUnzipperTest {
    @Test
    public void zippedJsonComesBack() throws Exception {
        String zipped = JSONUnzipper.compressJson("{\"logo\":\"AAEC\",\"width\":384}".getBytes(StandardCharsets.UTF_8));

        JSONObject json = JSONUnzipper.unzipBase64String(zipped);

        assertEquals(384, json.getInt("width"));
        assertEquals("{\"logo\":\"AAEC\",\"width\":384}", JSONUnzipper.decompressJson(zipped));
    }
}
