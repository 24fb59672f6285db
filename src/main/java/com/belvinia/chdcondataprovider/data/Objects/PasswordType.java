/*
 * Password categories, each with an explicit int code and a short display name taken from the part
 * of the constant name after the underscore.
 */
package com.belvinia.chdcondataprovider.data.Objects;

public enum PasswordType {
    PasswordType_NONE(0),
    PasswordType_S(1),
    PasswordType_PRG(2),
    PasswordType_UI(3),
    PasswordType_Z(4),
    PasswordType_Clerk(5),
    PasswordType_Inspector(6),
    ;
    int value;

    PasswordType(int val) {
        value = val;
    }

    /**
     * Unlike FieldType.getType, an unknown code returns null, so callers must check the result.
     */
    public static PasswordType getType(int v) {
        for (PasswordType type : PasswordType.values()) {
            if (type.value == v) {
                return type;
            }
        }

        return null;
    }

    /**
     * PasswordType_Clerk gives "Clerk". Every constant name must contain an underscore, or the
     * index 1 access throws ArrayIndexOutOfBoundsException.
     */
    public String asString() {
        return toString().split("_")[1];
    }

    public int getValue() {
        return value;
    }
}
