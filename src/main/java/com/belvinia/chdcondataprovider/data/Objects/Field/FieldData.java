/*
 * Describes one configuration field and derives its effective FieldType code from the JSON in
 * additionalData. getType tests keys in a fixed priority: "values" makes an array field and fills
 * ArrayValues, and "JoinedSection" makes a joined field and records the join tags. Failing those,
 * "verifyType" picks a specialized type, and then "isReport" and "Subtype" are tried. The sections
 * array given to the constructor is read only to tell a join to a LargeMultiRecord section from an
 * ordinary join. getArrayValues returns null until getType has seen a "values" key, so getType
 * must run first.
 */
package com.belvinia.chdcondataprovider.data.Objects.Field;

import android.text.TextUtils;

import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.TableType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class FieldData {
    public String jsonTag = null;
    public FieldType type = FieldType.FieldType_None;
    public Boolean canCutData = null;
    public String entryMask = null;
    public String name = null;
    public Boolean isNumeric = null, isHidden = null;
    public int length, dbFieldIndex;
    public boolean IsPrimaryKey = false;
    public ArrayList<String> mSubFields;
    public Boolean readOnly = false;
    /**
     * Must be non-null when additionalData has "JoinedSection", because getType iterates it.
     */
    private Section[] sections;
    public JsonObject additionalData = null;
    public String JoinedSectionTag = null, JoinedId, JoinedName;
    public boolean AllowZeroValue = false;
    public boolean AllowAllValue = false;
    public int precision = 0;
    public String defValue;
    public String updateConfirmationMessage = null;
    /**
     * Filled only as a side effect of getType.
     */
    private ArrayList<NameValueDataObject> ArrayValues = null;
    public boolean valueChanged = false;
    public String filteredValue = null;
    public Boolean isReport = false;
    /**
     * Integers that stand for false and true in a bool field; they default to 0 and 1 and are
     * overridden by "false" and "true" keys when verifyType is bool.
     */
    public int boolFalseValue = 0, boolTrueValue = 1;

    public ArrayList<NameValueDataObject> getArrayValues() {
        return ArrayValues;
    }

    public FieldData(Section[] s) {
        sections = s;
        mSubFields = new ArrayList<>();
    }

    /**
     * Returns the int code, and FieldType.getType maps it back to the enum. Each call rebuilds
     * ArrayValues and reassigns the join fields. Because keys are tested in order, an object with
     * both "values" and "verifyType" yields FieldType_Array (13).
     */
    public int getType() {
        if (additionalData != null) {
            if (additionalData.has("values")) {
                // "values" must be a JSON array of objects, each with a string "name" and an int
                // "id"; Gson throws on any other shape.
                JsonArray arrayData = additionalData.get("values").getAsJsonArray();
                ArrayValues = new ArrayList<>();

                for (int j = 0; j < arrayData.size(); j++) {
                    JsonObject object = arrayData.get(j).getAsJsonObject();

                    // Example: {"values":[{"name":"Cash","id":1}]} adds one entry with name Cash
                    // and value 1, and the method returns 13.
                    ArrayValues.add(new NameValueDataObject(
                            object.get("name").getAsString(),
                            object.get("id").getAsInt()));
                }

                return FieldType.FieldType_Array.value();
            }

            if (additionalData.has("JoinedSection")) {
                JoinedSectionTag = additionalData.get("JoinedSection").getAsString();
                // JoinedID and JoinedName are required alongside JoinedSection; if either is
                // absent, get returns null and the getAsString call throws NullPointerException.
                JoinedId = additionalData.get("JoinedID").getAsString();
                JoinedName = additionalData.get("JoinedName").getAsString();

                if (additionalData.has("AllowZeroValue")) {
                    AllowZeroValue = additionalData.get("AllowZeroValue").getAsBoolean();
                }

                if (additionalData.has("AllowAllValue")) {
                    AllowAllValue = additionalData.get("AllowAllValue").getAsBoolean();
                }

                // Only a section whose tag matches and whose table type is LargeMultiRecord gives
                // 15. A matching tag with another table type, or no match at all, falls through to
                // FieldType_Joined (14).
                for (SectionBase section : sections) {
                    if (TextUtils.equals(section.getJsonTag(), JoinedSectionTag)
                            && section.getTableType() == TableType.LargeMultiRecord) {
                        return FieldType.FieldType_JoinedLarge.value();
                    }
                }

                return FieldType.FieldType_Joined.value();
            }

            // Comparisons are case-sensitive. An unrecognised verifyType returns the declared type
            // without checking isReport or Subtype.
            if (additionalData.has("verifyType")) {
                if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "bool")) {
                    if (additionalData.has("true")) {
                        // Example: {"verifyType":"bool","true":2,"false":3} sets boolTrueValue to
                        // 2 and boolFalseValue to 3, then returns 5.
                        boolTrueValue = additionalData.get("true").getAsInt();
                    }

                    if (additionalData.has("false")) {
                        boolFalseValue = additionalData.get("false").getAsInt();
                    }
                    return FieldType.FieldType_Boolean.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "boolText")) {
                    return FieldType.FieldType_BooleanText.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "radio")) {
                    return FieldType.FieldType_RadioButton.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "radioText")) {
                    return FieldType.FieldType_RadioText.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "date")) {
                    return FieldType.FieldType_Date.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "time")) {
                    return FieldType.FieldType_Time.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "IP")) {
                    return FieldType.FieldType_Ip.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "password")) {
                    return FieldType.FieldType_Password.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "passwordText")) {
                    return FieldType.FieldType_PasswordText.value();
                } else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "fiscalize")) {
                    return FieldType.FieldType_Fiscalize.value();
                }else if (TextUtils.equals(additionalData.get("verifyType").getAsString(), "dallasKey")) {
                    return FieldType.FieldType_DallasKey.value();
                }
                return type.value();
            }

            // Only the presence of the key counts; its value is never read.
            if (additionalData.has("isReport")) {
                return FieldType.FieldType_Report.value();
            }

            // A Subtype other than Bitmap falls through to the declared type.
            if (additionalData.has("Subtype")) {
                if (TextUtils.equals(additionalData.get("Subtype").getAsString(), "Bitmap")) {
                    return FieldType.FieldType_BinaryImage.value();
                }
            }
        }

        return type.value();
    }
}
