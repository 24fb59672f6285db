/*
 * Converts the single record of a section between JSON and a flat value map, and on output can
 * send only the fields that changed. The Deserializer reads the first object of the array under
 * the section tag, flattens nested objects into "group/key" entries and records the group names in
 * the static list. The Serializer uses that list to rebuild the nesting, so a group is nested on
 * output only after some payload containing it has been deserialized. With change tracking on, the
 * Serializer clears the valueChanged flag of each field it writes.
 */
package com.belvinia.chdcondataprovider.data.Objects.SectionData;

import android.text.TextUtils;
import android.util.SparseArray;

import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.SingleRecord.SingleRecordDataObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;


public class SectionDataSingleRecord extends SingleRecordDataObject implements Serializable
{

    private String jsonTag;

    // Names of JSON keys whose values are nested objects
    private static ArrayList<String> mFieldGroups = new ArrayList<>();

    public static class Deserializer implements JsonDeserializer<SectionDataSingleRecord>
    {
        private String sectionJsonTag;
        public Deserializer(String sectionJsonTag) {
            this.sectionJsonTag = sectionJsonTag;
        }

        @Override
        public SectionDataSingleRecord deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException
        {
            final JsonObject jsonObject = json.getAsJsonObject();
            final JsonArray jArray= jsonObject.get(sectionJsonTag).getAsJsonArray();
            SectionDataSingleRecord sectionDataSingleRecord = new SectionDataSingleRecord();
            sectionDataSingleRecord.jsonTag = sectionJsonTag;
            // Only element 0 is read; further elements are ignored, and an empty array makes
            // get(0) throw.
            final JsonObject jo = jArray.get(0).getAsJsonObject();
            final Set<Map.Entry<String, JsonElement>> entrySet = jo.entrySet();

            for (Map.Entry<String, JsonElement> se : entrySet) {
                String key = se.getKey();

                if (jo.get(key).isJsonObject())
                {
                    // mFieldGroups is static, so a group added here is seen by every Serializer,
                    // including ones for other sections. Each name is kept only once.
                    if (!mFieldGroups.contains(key)) {
                        mFieldGroups.add(key);
                    }
                    JsonObject jGroupKeys = jo.get(key).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> groupKey : jGroupKeys.entrySet())
                    {
                        // For example, {"net":{"mode":"2"}} stores net/mode -> "2" and adds "net"
                        // to the group list.
                        sectionDataSingleRecord.mValues.put(key + "/" + groupKey.getKey(), jGroupKeys.get(groupKey.getKey()).getAsString());
                    }
                }
                else
                {
                    // Scalars are kept in their string form; a JSON null or a multi-element array
                    // here makes getAsString throw.
                    sectionDataSingleRecord.mValues.put(key, jo.get(key).getAsString());
                }
            }

            return sectionDataSingleRecord;
        }
    }

    public static class Serializer implements JsonSerializer<SectionDataSingleRecord>
    {
        private SparseArray<FieldData> mFields;
        /**
         * When false, only fields with valueChanged set are written and each written field's flag
         * is cleared, so serializing the same record twice sends those fields only once.
         */
        private boolean mIgnoreChanges = false;

        public Serializer(SparseArray<FieldData> fields, boolean ignoreChanges) {
            this.mFields = fields;
            this.mIgnoreChanges = ignoreChanges;
        }
        @Override
        public JsonElement serialize(SectionDataSingleRecord src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jRoot = new JsonObject();
            for (int i = 0; i < mFields.size(); i++)
            {
                FieldData fd = mFields.valueAt(i);

                if (!mIgnoreChanges && !fd.valueChanged) { continue; }
                // Radio button fields are written only when their value reads "1", so unselected
                // options are left out; a field skipped here keeps its valueChanged flag.
                if (fd.getType() == FieldType.FieldType_RadioButton.value())
                {
                    if (!String.valueOf(src.mValues.get(fd.jsonTag)).equals("1"))
                    { continue; }
                }
                if (!src.mValues.containsKey(fd.jsonTag)) { continue; }
                // Splitting into "grp/key"; a tag without a second segment is written as a flat
                // field.
                String[] jsonTags = TextUtils.split(fd.jsonTag, "/");
                // For example, the tag "net/mode" is nested under "net" only if "net" is already
                // in mFieldGroups; before any deserialization it is written as the flat property
                // "net/mode".
                if (jsonTags.length > 1 && mFieldGroups.contains(jsonTags[0]))
                {
                    if (!jRoot.has(jsonTags[0]))
                    {
                        jRoot.add(jsonTags[0], new JsonObject());
                    }
                    jRoot.get(jsonTags[0]).getAsJsonObject().addProperty(jsonTags[1], String.valueOf(src.mValues.get(fd.jsonTag)));
                }
                else
                {
                    jRoot.addProperty(fd.jsonTag, String.valueOf(src.mValues.get(fd.jsonTag)));
                }

                // The flag is cleared on the FieldData objects handed to this serializer, so
                // isFieldValuesChanged and getConfirmationFields see the reset only when they read
                // those same objects.
                if (!mIgnoreChanges) {
                    fd.valueChanged = false;
                }
            }

            // The record goes out as a one-element array, the same shape the Deserializer reads.
            final JsonArray jsonArray = new JsonArray();
            jsonArray.add(jRoot);

            return jsonArray;
        }

    }

    private SectionDataSingleRecord()
    {
        mValues = new HashMap<>();
    }

    public SectionDataSingleRecord(SectionDataAccess sectionDataAccess) {
        this();
        mFields = sectionDataAccess.getFieldsDefs();
        jsonTag = sectionDataAccess.getJsonTag();
    }
    /**
     * The clone shares the field definitions, and therefore their valueChanged flags, with this
     * record, but it gets its own copy of the value map.
     */
    public SectionDataSingleRecord Clone()
    {
        SectionDataSingleRecord clone = new SectionDataSingleRecord();
        clone.jsonTag = this.jsonTag;
        clone.mFields = this.mFields;
        clone.mValues = new HashMap<>(this.mValues);
        return clone;
    }
}
