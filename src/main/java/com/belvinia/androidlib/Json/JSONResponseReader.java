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
       return parseReceivedData(new InputStreamReader(response));
    }

    /**
     * The string is turned into UTF-8 bytes, which are read back with the platform default
     * charset. That charset is UTF-8 on Android.
     */
    public static JSONObject parseReceivedData(String response) throws IOException, JSONException {
        InputStream inputStream = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
        return parseReceivedData(new InputStreamReader(inputStream));
    }

    /**
     * Closing the JsonReader also closes the given reader and the stream under it, so callers
     * cannot read from either afterwards.
     */
    public static JSONObject parseReceivedData(InputStreamReader inputStreamReader) throws IOException, JSONException {
        JsonReader reader = new JsonReader(inputStreamReader);
        JSONObject localJSONObject = parseInnerContents(reader);
        reader.close();
        return localJSONObject;
    }

    /**
     * Reads one JSON object starting at the current token, so the reader must be positioned on
     * '{'. Nested objects and arrays recurse. On return the reader is past the matching '}'.
     */
    private static JSONObject parseInnerContents(JsonReader paramReader) throws IOException, JSONException {
        JSONObject localJSONObject = new JSONObject();
        paramReader.beginObject();
        while (paramReader.hasNext()) {
            String str = paramReader.nextName();
            if (paramReader.peek() == JsonToken.BEGIN_ARRAY) // "name": [  i.e. "Selections":[]
            {
                JSONArray localarray = parseInnerArray(paramReader);
                localJSONObject.put(str, localarray);
            } else if (paramReader.peek() == JsonToken.BEGIN_OBJECT) // "name": { i.e. "Product_id":{}
            {
                JSONObject localobject = parseInnerContents(paramReader);
                localJSONObject.put(str, localobject);
            } else if (paramReader.peek() == JsonToken.STRING) // "name": " i.e. "Reason":"Insufficient storage"
            {
                String strvalue = paramReader.nextString();
                localJSONObject.put(str, strvalue);
            } else if (paramReader.peek() == JsonToken.NUMBER) // a  " i.e. "Item_id":444
            {
                // store as int if exact, else as long, else as double
                String strvalue = paramReader.nextString();
                // nextString gives the number's literal text, so the exact value can be tested.
                // 444 stays an int, 3000000000 exceeds int and becomes a long, 2.0 has no fraction
                // and becomes int 2, and 1.5 falls through to a double.
                BigDecimal d = new BigDecimal (strvalue);
                try {
                    int intvalue = d.intValueExact();
                    localJSONObject.put(str, intvalue);
                } catch (ArithmeticException e) {
                    try {
                        long longValue = d.longValueExact();
                        localJSONObject.put(str, longValue);
                    } catch (ArithmeticException longException) {
                        double doubleValue = d.doubleValue();
                        localJSONObject.put(str, doubleValue);
                    }

                }
            }else if (paramReader.peek() == JsonToken.BOOLEAN) // "name": true or false
            {
                boolean boole = paramReader.nextBoolean();
                localJSONObject.put(str, boole);
            }else if (paramReader.peek() == JsonToken.NULL) // "name": null
            {
                paramReader.nextNull();
                // org.json treats putting null as removing the name, so JSON null members are
                // absent from the result rather than stored.
                localJSONObject.put(str, null);
            }

        }
        paramReader.endObject();
        return localJSONObject;
    }

    /**
     * Numbers inside arrays are read as long when exact, else as double, unlike object members.
     * Null elements become JSONObject.NULL, nested arrays recurse, and any other element that is
     * not a string, number or boolean must be an object.
     */
    private static JSONArray parseInnerArray(JsonReader paramReader) throws IOException, JSONException {
        JSONArray localJSONArray = new JSONArray();
        paramReader.beginArray();
        while (paramReader.hasNext()) {
            JsonToken token = paramReader.peek();
            if (token == JsonToken.STRING) {
                String innervalue = paramReader.nextString();
                localJSONArray.put(innervalue);
            } else if (token == JsonToken.NUMBER) {
                BigDecimal innervalue = new BigDecimal(paramReader.nextString());
                try {
                    localJSONArray.put(innervalue.longValueExact());
                } catch (ArithmeticException e) {
                    localJSONArray.put(innervalue.doubleValue());
                }
            } else if (token == JsonToken.BOOLEAN) {
                boolean boole = paramReader.nextBoolean();
                localJSONArray.put(boole);
            } else if (token == JsonToken.NULL) {
                paramReader.nextNull();
                localJSONArray.put(JSONObject.NULL);
            } else if (token == JsonToken.BEGIN_ARRAY) {
                localJSONArray.put(parseInnerArray(paramReader));
            } else {
                localJSONArray.put(parseInnerContents(paramReader));
            }
        }
        paramReader.endArray();
        return localJSONArray;
    }

}
