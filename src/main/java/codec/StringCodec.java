package codec;

import java.nio.charset.StandardCharsets;

/**
 * Text form of the JSONSTR payloads exchanged with the point-of-sale app's provider: plain UTF-8
 * JSON text.
 */
public class StringCodec {

    public static String encode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decode(String str) {
        return str;
    }
}
