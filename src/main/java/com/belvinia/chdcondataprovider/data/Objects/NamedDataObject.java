/*
 * Gives multi-record data objects a name, taken from a settable field or else from the inherited
 * value map.
 */
package com.belvinia.chdcondataprovider.data.Objects;

public abstract class NamedDataObject extends MultiRecordDataObject {
    public String name;

    public NamedDataObject() {
        super();
    }

    public String getName() {
        return name == null ? mValues.get("name").toString() : this.name;
    }

    public String toString() {
        // Reads the map entry and ignores any name set by setName.
        return getPrimaryKey() +" - " + mValues.get("name") ;
    }

    public void setName(String name) {
        this.name = name;
    }
}
