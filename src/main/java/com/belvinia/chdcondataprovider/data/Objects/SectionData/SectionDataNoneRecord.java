/*
 * Holds a single-record section whose serializer sends every field with a meaningful value, with
 * no change tracking and no group nesting, wrapped in a one-element array.
 */
package com.belvinia.chdcondataprovider.data.Objects.SectionData;

import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.SingleRecord.SingleRecordDataObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SectionDataNoneRecord extends SingleRecordDataObject{

    private String jsonTag;


    public static class Serializer implements JsonSerializer<SectionDataNoneRecord>
    {
        public Serializer() {
        }
        @Override
        public JsonElement serialize(SectionDataNoneRecord src, Type typeOfSrc, JsonSerializationContext context) {
            final JsonArray jsonArray = new JsonArray();
            JsonObject root = new JsonObject();
            for (int i = 0; i < src.mFields.size(); i++)
            {
                FieldData fd = src.mFields.valueAt(i);

                // Only non-zero, non-empty values are sent
                if (!String.valueOf(src.mValues.get(fd.jsonTag)).equals("0") && !String.valueOf(src.mValues.get(fd.jsonTag)).isEmpty())
                {
                    // String.valueOf turns a missing entry into "null", which passes the filter
                    // above, so this check is what drops absent keys.
                    if (!src.mValues.containsKey(fd.jsonTag)) { continue; }
                    root.addProperty(fd.jsonTag, String.valueOf(src.mValues.get(fd.jsonTag)));
                }
            }
            jsonArray.add(root);

            return jsonArray;
        }
    }

    public SectionDataNoneRecord()
    {
        mValues = new HashMap<>();
    }

    public SectionDataNoneRecord(SectionDataAccess sectionDataAccess) {
        this();
        mFields = sectionDataAccess.getFieldsDefs();
        // No defaults or key are filled in here, so mValues stays empty until the caller adds
        // entries.
        jsonTag = sectionDataAccess.getJsonTag();
    }

    /**
     * Copies only the tag and the shared field definitions; the clone's value map is the new one
     * made by the no-argument constructor.
     */
    public SectionDataNoneRecord Clone()
    {
        SectionDataNoneRecord clone = new SectionDataNoneRecord();
        clone.jsonTag = this.jsonTag;
        clone.mFields = this.mFields;
        return clone;
    }
}
