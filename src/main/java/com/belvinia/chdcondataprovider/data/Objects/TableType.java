/*
 * Table kinds with fixed integer codes, from None at 0 to LargeMultiRecord at 3.
 */
package com.belvinia.chdcondataprovider.data.Objects;

public enum TableType {
    None(0),
    SingleRecord(1),
    MultiRecord(2),
    LargeMultiRecord(3),
    ;
    int value;

    TableType(int val) {
        value = val;
    }

    /**
     * Searches the codes in order, so 2 gives MultiRecord. A code that matches nothing gives null.
     */
    public static TableType getType(int v) {
        for (TableType type : TableType.values()) {
            if (type.value == v) {
                return type;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
}
