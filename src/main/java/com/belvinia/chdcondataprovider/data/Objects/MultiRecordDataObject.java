/*
 * Base for records identified by a long primary key, where -1 marks a record that has not yet been
 * numbered.
 */
package com.belvinia.chdcondataprovider.data.Objects;

public abstract class MultiRecordDataObject extends DataObject {
    private static final int NEW_DATA_OBJECT_NUMBER = -1;

    public MultiRecordDataObject() {
        // This abstract setter runs before subclass field initializers, so a subclass key field
        // with an initializer would overwrite the -1.
        setPrimaryKey(NEW_DATA_OBJECT_NUMBER);
    }

    public boolean missingNumber() {
        return getPrimaryKey() == NEW_DATA_OBJECT_NUMBER;
    }

    public abstract long getPrimaryKey();

    public abstract void setPrimaryKey(long number);
}
