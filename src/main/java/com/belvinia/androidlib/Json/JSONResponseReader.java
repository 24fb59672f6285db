/*
 * Builds org.json trees from JSON text by walking it with android.util.JsonReader. Each public
 * entry point ends up in the InputStreamReader overload, which expects an object at the top level.
 * That overload calls parseInnerContents, which recurses into parseInnerArray for arrays and back
 * into itself for nested objects. Numbers are narrowed to the smallest exact Java type, and object
 * and array members follow different narrowing rules.
 */
package com.belvinia.androidlib.Json;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object from a stream or string into a JSONObject.
 *
 * JSONObject object = JSONResponseReader.parseReceivedData(InputStream)
 */
public class JSONResponseReader {

    public JSONResponseReader() {
    }

    public static JSONObject parseReceivedData(InputStream response) throws IOException, JSONException {
       // The InputStreamReader here decodes the stream with the platform default charset.
       return parseReceivedData(new InputStreamReader(response));
    }

    public static JSONObject parseReceivedData(String response) throws IOException, JSONException {
        // The string is encoded to UTF-8 bytes so it can go through the same stream-based path as
        // network data.
        InputStream inputStream = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
        return parseReceivedData(new InputStreamReader(inputStream));
    }

    public static JSONObject parseReceivedData(InputStreamReader inputStreamReader) throws IOException, JSONException {
        JsonReader reader = new JsonReader(inputStreamReader);
        JSONObject object = parseInnerContents(reader);
        // Closing the JsonReader also closes the wrapped reader and its stream, and this happens
        // only when parsing succeeded.
        reader.close();
        return object;
    }

    /**
     * The reader must be positioned at an object start; the whole object is consumed up to its
     * end, so a caller resumes right after the value, and a repeated name keeps only its last
     * value.
     */
    private static JSONObject parseInnerContents(JsonReader reader) throws IOException, JSONException {
        JSONObject object = new JSONObject();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.BEGIN_ARRAY) // "name": [  i.e. "Selections":[]
            {
                object.put(name, parseInnerArray(reader));
            } else if (reader.peek() == JsonToken.BEGIN_OBJECT) // "name": { i.e. "Product_id":{}
            {
                object.put(name, parseInnerContents(reader));
            } else if (reader.peek() == JsonToken.STRING) // "name": " i.e. "Reason":"Insufficient storage"
            {
                object.put(name, reader.nextString());
            } else if (reader.peek() == JsonToken.NUMBER) // a  " i.e. "Item_id":444
            {
                // store as int if exact, else as long, else as double
                String strvalue = reader.nextString();
                BigDecimal d = new BigDecimal (strvalue);
                // Example: 444 becomes int 444, 2.0 also becomes int 2 because the fraction is
                // zero, 3000000000 overflows int and becomes long, and 1.5 fails both exact
                // conversions and becomes a double.
                try {
                    object.put(name, d.intValueExact());
                } catch (ArithmeticException e) {
                    try {
                        object.put(name, d.longValueExact());
                    } catch (ArithmeticException longException) {
                        object.put(name, d.doubleValue());
                    }

                }
            }else if (reader.peek() == JsonToken.BOOLEAN) // "name": true or false
            {
                object.put(name, reader.nextBoolean());
            }else if (reader.peek() == JsonToken.NULL) // "name": null
            {
                reader.nextNull();
                // A null value passed to JSONObject.put removes the key, so a null member ends up
                // absent rather than stored as JSONObject.NULL.
                object.put(name, null);
            }

        }
        // Consumes the closing brace, leaving the reader at the next token after this object.
        reader.endObject();
        return object;
    }

    /**
     * Numbers inside arrays are read as long when exact, else as double, unlike object members.
     * Null elements become JSONObject.NULL, nested arrays recurse, and any other element that is
     * not a string, number or boolean must be an object.
     */
    private static JSONArray parseInnerArray(JsonReader reader) throws IOException, JSONException {
        JSONArray array = new JSONArray();
        reader.beginArray();
        while (reader.hasNext()) {
            JsonToken token = reader.peek();
            if (token == JsonToken.STRING) {
                array.put(reader.nextString());
            } else if (token == JsonToken.NUMBER) {
                // Example: 1e3 parses to BigDecimal 1E+3 and is stored as long 1000, while 0.25 is
                // stored as a double.
                BigDecimal innervalue = new BigDecimal(reader.nextString());
                try {
                    array.put(innervalue.longValueExact());
                } catch (ArithmeticException e) {
                    array.put(innervalue.doubleValue());
                }
            } else if (token == JsonToken.BOOLEAN) {
                array.put(reader.nextBoolean());
            } else if (token == JsonToken.NULL) {
                reader.nextNull();
                array.put(JSONObject.NULL);
            } else if (token == JsonToken.BEGIN_ARRAY) {
                array.put(parseInnerArray(reader));
            } else {
                // Without a check here, a token other than an object start makes beginObject in
                // parseInnerContents throw.
                array.put(parseInnerContents(reader));
            }
        }
        reader.endArray();
        return array;
    }

}
