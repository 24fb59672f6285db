/*
 * Base for serializable records that keep their values in a map keyed by name, alongside field
 * definitions indexed by an integer key.
 */
package com.belvinia.chdcondataprovider.data.Objects;

import android.util.SparseArray;

import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;

import java.io.Serializable;
import java.util.HashMap;

public abstract class DataObject implements Serializable {
    /**
     * mValues must be assigned first, because nothing in this class creates the map.
     */
    public boolean isEmpty() {
        return mValues.isEmpty();
    }

    public void setFields(SparseArray<FieldData> fields) {
        mFields = fields;
    }

    public abstract DataObject Clone();

    public HashMap<String, Object> mValues;
    // Field definitions are not Serializable; a deserialized object has none.
    public transient SparseArray<FieldData> mFields;
}
