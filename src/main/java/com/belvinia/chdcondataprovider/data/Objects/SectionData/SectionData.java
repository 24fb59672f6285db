/*
 * Converts the records of a multi-record section between a JSON payload and flat key/value maps.
 * The Deserializer reads the array stored under the section's tag and flattens each record,
 * turning nested objects into "group/key" entries. The two serializers walk the field definitions
 * in SparseArray order and rebuild the nesting by splitting tags on "/" when the first segment is
 * listed in the field's mSubFields. Records created from a SectionDataAccess first get each
 * field's default, then a primary key from the first available number, which is also written into
 * the value map so that it is serialized.
 */
package com.belvinia.chdcondataprovider.data.Objects.SectionData;

import android.text.TextUtils;
import android.util.SparseArray;

import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.NamedDataObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SectionData extends NamedDataObject {
    private long number;
    private String jsonTag;
    private String primaryKeyJsonTag = null;


    public static class Deserializer implements JsonDeserializer<SectionData[]>
    {
        private String sectionJsonTag;
        public Deserializer(String sectionJsonTag) {
            this.sectionJsonTag = sectionJsonTag;
        }
        @Override
        public SectionData[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException
        {
            // The payload must be an object whose sectionJsonTag member is an array of objects; if
            // that member is absent, get returns null and the call fails. Records built here carry
            // only the section tag and the values, and no field definitions are attached.
            final JsonObject jsonObject = json.getAsJsonObject();
            final JsonArray jsonArray = jsonObject.get(sectionJsonTag).getAsJsonArray();
            SectionData[] sectionsData = new SectionData[jsonArray.size()];

            for (int i = 0; i < jsonArray.size(); i++) {
                final JsonObject jo = jsonArray.get(i).getAsJsonObject();
                final Set<Map.Entry<String, JsonElement>> entrySet = jo.entrySet();

                sectionsData[i] = new SectionData();
                sectionsData[i].jsonTag = sectionJsonTag;
                for (Map.Entry<String, JsonElement> se : entrySet) {
                    String key = se.getKey();

                    // Nested objects are flattened into "group/key" entries
                    if (jo.get(key).isJsonObject())
                    {
                        JsonObject jGroupKeys = jo.get(key).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> groupKey : jGroupKeys.entrySet())
                        {
                            // Only one level of nesting is flattened. For example,
                            // {"net":{"mode":"2"}} yields the entry net/mode -> "2", and a group
                            // member that is itself an object makes getAsString throw.
                            sectionsData[i].mValues.put(key + "/" + groupKey.getKey(), jGroupKeys.get(groupKey.getKey()).getAsString());
                        }
                    }
                    else
                    {
                        // Scalars are stored in their string form, so the number 5 comes back as
                        // "5"; a JSON null here makes getAsString throw.
                        sectionsData[i].mValues.put(key, jo.get(key).getAsString());
                    }
                }
            }
            return sectionsData;
        }
    }

    /**
     * Emits one record wrapped in a one-element array. It writes only fields that are the primary
     * key or writable, and only if the record's values contain their tag.
     */
    public static class Serializer implements JsonSerializer<SectionData>
    {
        private SparseArray<FieldData> mFields;
        public Serializer(SparseArray<FieldData> fields) {
            this.mFields = fields;
        }
        @Override
        public JsonElement serialize(SectionData src, Type typeOfSrc, JsonSerializationContext context) {
            final JsonArray jsonArray = new JsonArray();
            JsonObject jRoot = new JsonObject();
            for (int i = 0; i < mFields.size(); i++)
            {
                FieldData fieldData = mFields.valueAt(i);
                if (fieldData.IsPrimaryKey || !fieldData.readOnly)
                {
                    if (!src.mValues.containsKey(fieldData.jsonTag)) { continue; }
                    // For example, the tag "net/mode" with "net" in mSubFields and the value 2
                    // gives {"net":{"mode":"2"}}; otherwise the whole tag becomes a flat property
                    // name. Every property is written through String.valueOf, so each one is a
                    // JSON string.
                    String[] jsonTags = TextUtils.split(fieldData.jsonTag, "/");
                    if (fieldData.mSubFields.contains(jsonTags[0]))
                    {
                        if (!jRoot.has(jsonTags[0]))
                        {
                            jRoot.add(jsonTags[0], new JsonObject());
                        }
                        jRoot.get(jsonTags[0]).getAsJsonObject().addProperty(jsonTags[1], String.valueOf(src.mValues.get(fieldData.jsonTag)));
                    }
                    else
                    {
                        jRoot.addProperty(fieldData.jsonTag, String.valueOf(src.mValues.get(fieldData.jsonTag)));
                    }
                }
            }
            jsonArray.add(jRoot);
            return jsonArray;
        }

    }

    /**
     * Unlike Serializer, this writes every field present in a record, read-only ones included. It
     * produces one object per record in input order, and an empty input gives an empty array.
     */
    public static class ArraySerializer implements JsonSerializer<SectionData[]>
    {
        private SparseArray<FieldData> mFields;
        public ArraySerializer(SparseArray<FieldData> fields) {
            this.mFields = fields;
        }
        @Override
        public JsonElement serialize(SectionData[] src, Type typeOfSrc, JsonSerializationContext context) {
            final JsonArray jsonArray = new JsonArray();
            for (DataObject sectionData : src) {
                JsonObject jRoot = new JsonObject();
                for (int i = 0; i < mFields.size(); i++)
                {
                    FieldData fieldData = mFields.valueAt(i);
                    if (sectionData.mValues.containsKey(fieldData.jsonTag))
                    {
                        String[] jsonTags = TextUtils.split(fieldData.jsonTag, "/");
                        if (fieldData.mSubFields.contains(jsonTags[0]))
                        {
                            if (!jRoot.has(jsonTags[0]))
                            {
                                jRoot.add(jsonTags[0], new JsonObject());
                            }
                            jRoot.get(jsonTags[0]).getAsJsonObject().addProperty(jsonTags[1], String.valueOf(sectionData.mValues.get(fieldData.jsonTag)));
                        }
                        else
                        {
                            jRoot.addProperty(fieldData.jsonTag, String.valueOf(sectionData.mValues.get(fieldData.jsonTag)));
                        }
                    }
                }
                jsonArray.add(jRoot);
            }

            return jsonArray;
        }

    }

    /**
     * Leaves mFields, jsonTag and the key number unset, so the deserializer and Clone fill in what
     * they need themselves.
     */
    private SectionData()
    {
        mValues = new HashMap<>();
    }

    public SectionData(SectionDataAccess sectionDataAccess) {
        this();
        mFields = sectionDataAccess.getFieldsDefs();
        jsonTag = sectionDataAccess.getJsonTag();
        primaryKeyJsonTag = sectionDataAccess.primaryKeyJsonTag;
        // Defaults must be written before the key, because the later put under primaryKeyJsonTag
        // overwrites any default stored there. For example, if findFirstAvailableNumber returns 3,
        // number becomes 3 and mValues holds 3 under the key tag, which is serialized as "3".
        setDefaultValues();
        this.setPrimaryKey(sectionDataAccess.findFirstAvailableNumber());
        mValues.put(primaryKeyJsonTag, getPrimaryKey());
    }

    /**
     * The clone shares the field definitions with this record but gets its own value map, so
     * adding or replacing entries in one does not affect the other; the values themselves are the
     * same objects.
     */
    public SectionData Clone()
    {
        SectionData clone = new SectionData();
        clone.primaryKeyJsonTag = this.primaryKeyJsonTag;
        clone.setPrimaryKey(this.getPrimaryKey());
        clone.jsonTag = this.getJsonTag();
        clone.mFields = this.mFields;
        clone.mValues.putAll(this.mValues);
        return clone;
    }

    /**
     * Requires mFields to be assigned first. Each field's tag is mapped to its defValue, and a
     * later field with the same tag overwrites an earlier one.
     */
    private void setDefaultValues()
    {
        for (int i = 0; i < mFields.size(); i++)
        {
            FieldData fieldData = mFields.valueAt(i);
            mValues.put(fieldData.jsonTag, fieldData.defValue);
        }
    }

    public String getJsonTag()
    {
        return jsonTag;
    }

    @Override
    public long getPrimaryKey() {
        return number;
    }

    @Override
    public void setPrimaryKey(long key) {
        number = key;
    }
}
