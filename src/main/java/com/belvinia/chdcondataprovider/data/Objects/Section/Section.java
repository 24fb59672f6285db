/*
 * Turns a configuration JSON object into an array of Section objects and back, and holds
 * per-section metadata. Deserializer first reads global settings (language counts, feature flags,
 * decimal separator, mode, report list, password rules) into static fields that every Section
 * shares. It then builds one Section per entry of "sections", each with a SparseArray of FieldData
 * keyed by dbFieldIndex. Serializer writes back only the per-section part. Visibility checks and
 * feature lookups read the static state, so they reflect the last deserialization run.
 */
package com.belvinia.chdcondataprovider.data.Objects.Section;

import android.text.TextUtils;
import android.util.SparseArray;

import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.data.Objects.PasswordType;
import com.belvinia.chdcondataprovider.data.Objects.TableType;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class Section extends SectionBase implements Serializable {
    /**
     * Global mode switch that isVisible uses to choose between the two per-section visibility
     * flags; Deserializer sets it from isAdvancedMode.
     */
    public static boolean isAdvancedMode;
    public static String deleteConfirmationMsg;
    /**
     * Defaults to '.' until Deserializer reads decimalSeparator; getAsCharacter takes the first
     * character of that string.
     */
    public static char DecimalSeparator = '.';
    /**
     * Rebuilt only when both xreports and zreports arrive: slot 0 is a "<None>" entry with value
     * 0, then the X reports, then the Z reports, each in input order.
     */
    public static ArrayList<NameValueDataObject> ReportTypes = new ArrayList<>();
    public static String passwordMsg;
    /**
     * Both feature maps are replaced wholesale when their array is present and left untouched
     * otherwise; read them through getBooleanFeature and getStringFeature.
     */
    public static HashMap<String, Boolean> BooleanFeatures = new HashMap<>();
    public static HashMap<String, String> StringFeatures = new HashMap<>();
    /**
     * Password rules are optional in the input; when a key is absent, the previous value stays
     * (false and 0 before any load).
     */
    public static boolean HashPasswords;
    public static int MinPasswordLength;
    public static int CurrentECROLanguage;
    public static int LanguageCount;
    public boolean visibleInBasic = false;
    public boolean visibleInAdvanced = false;
    public boolean mustRefreshMetadata = false;
    /**
     * Copied from each section's maxRecordCount; stays 0 for sections built by the constructors
     * alone.
     */
    public int maxRecordCount = 0;
    /**
     * True unless the section JSON carries canDeleteRecord false; Serializer does not write this
     * flag.
     */
    public boolean canDeleteRecord = true;
    public PasswordType passwordType;

    /**
     * Starts with an empty field map so that Deserializer can put FieldData entries straight into
     * mFields.
     */
    public Section() {
        mFields = new SparseArray<>();
    }

    public Section(String tag, String name, int sectionNumber, SectionType sectionType) {
        super(tag, name, sectionNumber, sectionType);
    }

    /**
     * Returns false for unknown names, so a feature missing from the last configuration reads as
     * disabled.
     */
    public static boolean getBooleanFeature(String name) {
        if (Section.BooleanFeatures.containsKey(name)) {
            return Section.BooleanFeatures.get(name);
        }
        return false;
    }

    /**
     * Unknown names yield an empty string rather than null.
     */
    public static String getStringFeature(String name) {
        if (Section.StringFeatures.containsKey(name)) {
            return Section.StringFeatures.get(name);
        }
        return "";
    }

    @Override
    public DataObject Clone() {
        return null;
    }

    public boolean getCanDeleteRecord() {
        return canDeleteRecord;
    }

    public SparseArray<FieldData> getFieldsDefs() {
        return mFields;
    }

    public int getMaxRecordCount() {
        return maxRecordCount;
    }

    public PasswordType getPasswordType() {
        return passwordType;
    }

    /**
     * Chooses the flag by the static mode, so changing isAdvancedMode changes the visibility of
     * every section at once without touching instances.
     */
    @Override
    public boolean isVisible() {
        if (isAdvancedMode) return visibleInAdvanced;
        return visibleInBasic;
    }

    public void setPasswordType(PasswordType passwordType) {
        this.passwordType = passwordType;
    }

    /**
     * Turns the whole configuration object into Section[] and, as a side effect, overwrites the
     * static settings above. Keys read without a has() check must be present: languageCount,
     * currentECROLanguage, decimalSeparator, isAdvancedMode, deleteConfirmationMsg, sections, and
     * the basic per-section and per-field keys. Gson returns null for an absent member, and the
     * chained getAs call then throws.
     */
    public static class Deserializer implements JsonDeserializer<Section[]> {
        @Override
        public Section[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();

            Section.LanguageCount = jsonObject.get("languageCount").getAsInt();
            Section.CurrentECROLanguage = jsonObject.get("currentECROLanguage").getAsInt();

            // features
            if (jsonObject.has("feature")) {
                // Clearing happens only inside the has() check, so a configuration without this
                // array keeps the flags from the previous run; within one array, a duplicate name
                // keeps the last value.
                Section.BooleanFeatures.clear();
                JsonArray features = jsonObject.get("feature").getAsJsonArray();
                for (int i = 0; i < features.size(); i++) {
                    JsonObject featureObject = features.get(i).getAsJsonObject();
                    Section.BooleanFeatures.put(featureObject.get("name").getAsString(), featureObject.get("value").getAsBoolean());
                }
            }

            if (jsonObject.has("stringFeature")) {
                Section.StringFeatures.clear();
                JsonArray features = jsonObject.get("stringFeature").getAsJsonArray();
                for (int i = 0; i < features.size(); i++) {
                    JsonObject featureObject = features.get(i).getAsJsonObject();
                    Section.StringFeatures.put(featureObject.get("name").getAsString(), featureObject.get("value").getAsString());
                }
            }

            Section.DecimalSeparator = jsonObject.get("decimalSeparator").getAsCharacter();
            Section.isAdvancedMode = jsonObject.get("isAdvancedMode").getAsBoolean();
            Section.deleteConfirmationMsg = jsonObject.get("deleteConfirmationMsg").getAsString();

            // Both arrays are needed before the list is rebuilt; e.g. 2 X reports and 1 Z report
            // give 4 entries, with "<None>" (value 0) at index 0 and the Z report last.
            if (jsonObject.has("xreports") && jsonObject.has("zreports")) {
                Section.ReportTypes.clear();
                Section.ReportTypes.add(new NameValueDataObject("<None>", 0L));
                JsonArray reports = jsonObject.get("xreports").getAsJsonArray();
                for (int i = 0; i < reports.size(); i++) {
                    JsonObject report = reports.get(i).getAsJsonObject();
                    Section.ReportTypes.add(new NameValueDataObject(report.get("name").getAsString(), report.get("id").getAsInt()));
                }

                reports = jsonObject.get("zreports").getAsJsonArray();
                for (int i = 0; i < reports.size(); i++) {
                    JsonObject report = reports.get(i).getAsJsonObject();
                    Section.ReportTypes.add(new NameValueDataObject(report.get("name").getAsString(), report.get("id").getAsInt()));
                }

                Section.ReportTypes.trimToSize();
            }

            if (jsonObject.has("passwordMsg"))
                Section.passwordMsg = jsonObject.get("passwordMsg").getAsString();

            if (jsonObject.has("hashPasswords"))
                Section.HashPasswords = jsonObject.get("hashPasswords").getAsBoolean();

            if (jsonObject.has("minPasswordLength"))
                Section.MinPasswordLength = jsonObject.get("minPasswordLength").getAsInt();

            // The array is sized up front and each slot is filled before its fields are read, so
            // FieldData objects receive the shared array while later slots are still null.
            JsonArray sectionsArray = jsonObject.getAsJsonArray("sections");
            Section[] tables = new Section[sectionsArray.size()];
            for (int i = 0; i < sectionsArray.size(); i++) {
                JsonObject curTableJSON = sectionsArray.get(i).getAsJsonObject();
                Section t = new Section();
                tables[i] = t;

                t.setName(curTableJSON.get("name").getAsString());
                t.maxRecordCount = curTableJSON.get("maxRecordCount").getAsInt();
                t.setSectionNumber(curTableJSON.get("sectionNumber").getAsInt());
                t.setJsonTag(curTableJSON.get("jsonTag").getAsString());
                t.visibleInBasic = curTableJSON.get("visibleinBasic").getAsBoolean();
                t.visibleInAdvanced = curTableJSON.get("visibleinAdvanced").getAsBoolean();

                if (curTableJSON.has("mustRefreshMetadata"))
                    t.mustRefreshMetadata = curTableJSON.get("mustRefreshMetadata").getAsBoolean();

                if (curTableJSON.has("canDeleteRecord"))
                    t.canDeleteRecord = curTableJSON.get("canDeleteRecord").getAsBoolean();

                // setSectionType maps an unknown type name to SectionType_None and turns LargeData
                // into PRG.
                t.setSectionType(curTableJSON.get("type").getAsString());
                t.setTableType(TableType.getType(curTableJSON.get("tableType").getAsInt()));
                t.setPasswordType(PasswordType.getType(curTableJSON.get("passwordType").getAsInt()));

                JsonArray fields = curTableJSON.get("fields").getAsJsonArray();
                for (int j = 0; j < fields.size(); j++) {
                    JsonObject curFieldJSON = fields.get(j).getAsJsonObject();
                    // Each field gets a reference to the full sections array, not just to its own
                    // section.
                    FieldData fieldData = new FieldData(tables);
                    fieldData.dbFieldIndex = curFieldJSON.get("dbFieldIndex").getAsInt();
                    fieldData.name = curFieldJSON.get("name").getAsString();
                    fieldData.type = FieldType.getType(curFieldJSON.get("type").getAsInt());
                    fieldData.jsonTag = curFieldJSON.get("jsonTag").getAsString();
                    if (curFieldJSON.has("primaryKey")) {
                        fieldData.IsPrimaryKey = curFieldJSON.get("primaryKey").getAsBoolean();
                        // Primary-key fields of MultiRecord tables become read-only;
                        // additionalData.readOnly further down can override this either way.
                        fieldData.readOnly = fieldData.IsPrimaryKey && t.getTableType() == TableType.MultiRecord;
                    }
                    fieldData.length = curFieldJSON.get("length").getAsInt();
                    // The input key readOnly feeds isHidden; Serializer writes isHidden back under
                    // the same key, so the mapping round-trips.
                    fieldData.isHidden = curFieldJSON.get("readOnly").getAsBoolean();
                    fieldData.isNumeric = curFieldJSON.get("isNumeric").getAsBoolean();

                    // precision is read only for numeric fields; for other fields it keeps
                    // FieldData's default.
                    if (fieldData.isNumeric)
                        if (curFieldJSON.has("precision"))
                            fieldData.precision = curFieldJSON.get("precision").getAsInt();


                    if (curFieldJSON.has("entryMask"))
                        fieldData.entryMask = curFieldJSON.get("entryMask").getAsString();

                    fieldData.defValue = curFieldJSON.get("defValue").getAsString();

                    if (curFieldJSON.has("updateConfirmationMessage"))
                        fieldData.updateConfirmationMessage = curFieldJSON.get("updateConfirmationMessage").getAsString();

                    if (curFieldJSON.has("additionalData")) {
                        fieldData.additionalData = curFieldJSON.get("additionalData").getAsJsonObject();

                        if (fieldData.additionalData.has("filteredValue")) {
                            fieldData.filteredValue = fieldData.additionalData.get("filteredValue").getAsString();
                        }

                        if (fieldData.additionalData.has("isReport")) {
                            fieldData.isReport = fieldData.additionalData.get("isReport").getAsBoolean();
                        }

                        if (fieldData.additionalData.has("readOnly")) {
                            fieldData.readOnly = fieldData.additionalData.get("readOnly").getAsBoolean();
                        }
                    }
                    // A tag with exactly one slash records its first part as a sub-field name,
                    // e.g. "totals/cash" adds "totals"; a tag with no slash, or with two or more,
                    // adds nothing.
                    String[] a = TextUtils.split(fieldData.jsonTag, "/");

                    if (a.length == 2)
                        fieldData.mSubFields.add(a[0]);

                    // Hidden fields are dropped unless they are also read-only; the map key is
                    // dbFieldIndex, so a later field with the same index replaces an earlier one.
                    if (!fieldData.isHidden || fieldData.readOnly) {
                        t.mFields.put(fieldData.dbFieldIndex, fieldData);
                    }
                }
            }
            return tables;
        }
    }

    /**
     * Emits a bare JSON array of sections; the global settings held in static fields are not
     * included.
     */
    public static class Serializer implements JsonSerializer<Section[]> {
        @Override
        public JsonElement serialize(Section[] sections, Type typeOfT,
                                     JsonSerializationContext context) {
            JsonArray sectionJSONS = new JsonArray();

            for (Section section : sections) {
                JsonObject sectionJSON = new JsonObject();
                sectionJSON.addProperty("name", section.getName());
                sectionJSON.addProperty("sectionNumber", section.getSectionNumber());
                sectionJSON.addProperty("maxRecordCount", section.maxRecordCount);
                sectionJSON.addProperty("jsonTag", section.getJsonTag());
                // The password type must be non-null here, because getValue is called on it
                // unconditionally.
                sectionJSON.addProperty("passwordType", section.getPasswordType().getValue());

                // Visibility and refresh flags are written only when true, so false values are
                // absent from the output.
                if (section.visibleInBasic)
                    sectionJSON.addProperty("visibleinBasic", true);
                if (section.visibleInAdvanced)
                    sectionJSON.addProperty("visibleinAdvanced", true);
                if (section.mustRefreshMetadata)
                    sectionJSON.addProperty("mustRefreshMetadata", true);

                sectionJSON.addProperty("type", section.sectionType.toString());
                sectionJSON.addProperty("tableType", section.getTableType().getValue());
                JsonArray fieldsArray = new JsonArray();
                // valueAt walks the SparseArray in ascending key order, so fields come out sorted
                // by dbFieldIndex whatever their input order.
                for (int i = 0; i < section.mFields.size(); i++) {
                    FieldData fieldData = section.mFields.valueAt(i);

                    JsonObject fieldDataJSON = new JsonObject();
                    fieldDataJSON.addProperty("dbFieldIndex", fieldData.dbFieldIndex);
                    fieldDataJSON.addProperty("name", fieldData.name);
                    fieldDataJSON.addProperty("precision", fieldData.precision);
                    fieldDataJSON.addProperty("isNumeric", fieldData.isNumeric);
                    fieldDataJSON.addProperty("entryMask", fieldData.entryMask);
                    fieldDataJSON.addProperty("readOnly", fieldData.isHidden);
                    fieldDataJSON.addProperty("defValue", fieldData.defValue);
                    fieldDataJSON.addProperty("type", fieldData.type.value());
                    fieldDataJSON.addProperty("jsonTag", fieldData.jsonTag);
                    fieldDataJSON.addProperty("canCutData", fieldData.canCutData);
                    // additionalData is the JsonObject kept from deserialization and is embedded
                    // as it is, so its filteredValue, isReport and readOnly entries survive.
                    if(fieldData.additionalData != null)
                        fieldDataJSON.add("additionalData", fieldData.additionalData);

                    if (fieldData.IsPrimaryKey)
                        fieldDataJSON.addProperty("primaryKey", true);
                    if (fieldData.entryMask != null)
                        fieldDataJSON.addProperty("entryMask", fieldData.entryMask);
                    fieldDataJSON.addProperty("length", fieldData.length);
                    fieldsArray.add(fieldDataJSON);
                }
                sectionJSON.add("fields", fieldsArray);
                sectionJSONS.add(sectionJSON);
            }

            return sectionJSONS;
        }
    }
}
