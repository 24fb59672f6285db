/*
 * Converts a JSON text stream into an org.json JSONObject by walking android.util.JsonReader
 * tokens. parseReceivedData opens a lenient reader and hands it to parseInnerContents, which
 * builds an object member by member and recurses through parseInnerArray for nested arrays and
 * objects. Both use readNumber, so each number becomes the narrowest of Integer, Long or Double.
 * The top-level value must be an object.
 */
package com.belvinia.chdcondataprovider.json;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigReader
{
	public static JSONObject parseReceivedData(InputStreamReader inputStream) throws IOException, JSONException
	{
		JsonReader reader = new JsonReader(inputStream);
		// Lenient mode accepts input that strict JSON rejects, such as unquoted names or
		// single-quoted strings.
		reader.setLenient(true);

		JSONObject resultObject = parseInnerContents(reader);

		// Closing the JsonReader also closes the InputStreamReader it wraps.
		reader.close();

		return resultObject;
	}

	//**********************************************************************************************************************************

	private static JSONObject parseInnerContents(JsonReader reader) throws IOException, JSONException
	{
		JSONObject result = new JSONObject();
		String name;

		// Throws if the next token is not the start of an object, so a top-level array fails here.
		reader.beginObject();
		while (reader.hasNext())
		{
			name = reader.nextName();

			// Each branch consumes exactly one value; peek only inspects the next token.
			if (reader.peek() == JsonToken.BEGIN_ARRAY)
			{
				result.put(name, parseInnerArray(reader));
			}
			else if (reader.peek() == JsonToken.BEGIN_OBJECT)
			{
				result.put(name, parseInnerContents(reader));
			}
			else if (reader.peek() == JsonToken.STRING)
			{
				result.put(name, reader.nextString());
			}
			else if (reader.peek() == JsonToken.NUMBER)
			{
				result.put(name, readNumber(reader));
			}
			else if (reader.peek() == JsonToken.BOOLEAN)
			{
				result.put(name, reader.nextBoolean());
			}
			else if (reader.peek() == JsonToken.NULL)
			{
				reader.nextNull();
				// JSONObject.put with a null value removes the name, so a JSON null member is
				// absent from the result, unlike arrays, which keep JSONObject.NULL.
				result.put(name, null);
			}
		}
		reader.endObject();

		return result;
	}

	//**********************************************************************************************************************************

	private static Number readNumber(JsonReader reader) throws IOException
	{
		// Read as a string so the full literal reaches BigDecimal without first passing through a
		// double.
		BigDecimal bigDecimal = new BigDecimal(reader.nextString());

		try
		{
			// "42" becomes Integer 42, and "2.0" becomes Integer 2 because its fraction is zero.
			return bigDecimal.intValueExact();
		}
		catch (ArithmeticException ae1)
		{
			try
			{
				// "3000000000" is beyond the int range and becomes a Long.
				return bigDecimal.longValueExact();
			}
			catch (ArithmeticException ae2)
			{
				// "1.5", or a value beyond the long range, ends up as a double, which can lose
				// precision.
				return bigDecimal.doubleValue();
			}
		}
	}

	//**********************************************************************************************************************************

	private static JSONArray parseInnerArray(JsonReader reader) throws IOException, JSONException
	{
		JSONArray resultArray = new JSONArray();
		reader.beginArray();
		while (reader.hasNext())
		{
			// Each array element is parsed according to its own type; numbers follow readNumber as
			// object members do, and nulls keep their position.
			if (reader.peek() == JsonToken.BEGIN_ARRAY)
			{
				resultArray.put(parseInnerArray(reader));
			}
			else if (reader.peek() == JsonToken.BEGIN_OBJECT)
			{
				resultArray.put(parseInnerContents(reader));
			}
			else if (reader.peek() == JsonToken.STRING)
			{
				resultArray.put(reader.nextString());
			}
			else if (reader.peek() == JsonToken.NUMBER)
			{
				resultArray.put(readNumber(reader));
			}
			else if (reader.peek() == JsonToken.BOOLEAN)
			{
				resultArray.put(reader.nextBoolean());
			}
			else if (reader.peek() == JsonToken.NULL)
			{
				reader.nextNull();
				resultArray.put(JSONObject.NULL);
			}
		}

		reader.endArray();

		return resultArray;
	}

	//**********************************************************************************************************************************
}
