/*
 * Pairs a display name with a long value. Equality and hashing use only those two, so two entries
 * with different primary key numbers still compare equal.
 */
package com.belvinia.chdcondataprovider.data.Objects;

import android.text.TextUtils;

import java.util.Objects;

public class NameValueDataObject extends MultiRecordDataObject {
    /**
     * number has no initializer, so it keeps the -1 set by the base constructor and missingNumber
     * stays true until setPrimaryKey is called.
     */
    private long value, number;
    private String name;

    public NameValueDataObject(String name, long value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NameValueDataObject
                && ((NameValueDataObject) obj).value == value
                && ((NameValueDataObject) obj).name.equals(name);
    }

    @Override
    public long getPrimaryKey() {
        return number;
    }

    @Override
    public void setPrimaryKey(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }


    @Override
    public DataObject Clone() {
        return null;
    }

    @Override
    public String toString() {
        // Example: name "Cash" with value 1 gives "1 - Cash", while a null or empty name gives
        // just "1".
        return TextUtils.isEmpty(name) ? String.valueOf(value) : getValue() + " - " + name;
    }
}
