/*
 * Numeric codes for field kinds; FieldData.getType passes these codes around as ints, and getType
 * below maps them back by linear search.
 */
package com.belvinia.chdcondataprovider.data.Objects.Field;

public enum FieldType {
    FieldType_None(0),
    FieldType_String(1),
    FieldType_Number(2),
    FieldType_Binary(3),
    FieldType_Unknown(4),
    FieldType_Boolean(5),
    FieldType_RadioButton(6),
    FieldType_RadioText(7),
    FieldType_Date(8),
    FieldType_Time(9),
    FieldType_Password(10),
    FieldType_PasswordText(11),
    FieldType_Ip(12),
    FieldType_Array(13),
    FieldType_Joined(14),
    FieldType_JoinedLarge(15),
    FieldType_BooleanText(16),
    FieldType_Fiscalize(17),
    FieldType_Report(18),
    FieldType_BinaryImage(19),
    FieldType_DallasKey(20),
    ;

    /**
     * Codes are explicit rather than ordinals, so reordering the constants keeps the codes stable.
     * Each code must stay unique, because lookup returns the first match.
     */
    int value;

    FieldType(int val) {
        value = val;
    }

    /**
     * An unknown code such as 21 or -1 maps to FieldType_None, not to null.
     */
    public static FieldType getType(int v) {
        for (FieldType type : FieldType.values()) {
            if (type.value == v) {
                return type;
            }
        }

        return FieldType_None;
    }

    public int value() {
        return value;
    }
}
