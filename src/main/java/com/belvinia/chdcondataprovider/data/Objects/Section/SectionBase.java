/*
 * Base record for a section: it carries the section's tag, number, section type and table type,
 * and uses the separate number field as its primary key. setSectionType turns a type name into a
 * SectionType, folding LargeData into PRG and any unknown name into None. isVisible here always
 * returns true, and Section overrides it.
 */
package com.belvinia.chdcondataprovider.data.Objects.Section;

import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.NamedDataObject;
import com.belvinia.chdcondataprovider.data.Objects.TableType;

import java.io.Serializable;

public class SectionBase extends NamedDataObject implements Serializable {
    /**
     * Type None and table type None stay until setSectionType, setTableType or the constructor
     * assigns other values.
     */
    public SectionType sectionType = SectionType.SectionType_None;
    public TableType tableType = TableType.None;
    public int sectionNumber;
    /**
     * Backs getPrimaryKey and setPrimaryKey, independently of sectionNumber.
     */
    public long number;
    public String jsonTag;

    public SectionBase() {
    }

    public SectionBase(String jsonTag, String name, int sectionNumber, SectionType sectionType) {
        this();
        setJsonTag(jsonTag);
        setName(name);
        setSectionNumber(sectionNumber);
        this.sectionType = sectionType;
    }

    @Override
    public DataObject Clone() {
        return null;
    }

    public String getJsonTag() {
        return jsonTag;
    }

    @Override
    public long getPrimaryKey() {
        return number;
    }

    public int getSectionNumber() {
        return sectionNumber;
    }

    public TableType getTableType() {
        return tableType;
    }

    public boolean isVisible() {
        return true;
    }

    public void setJsonTag(String jsonTag) {
        this.jsonTag = jsonTag;
    }

    @Override
    public void setPrimaryKey(long number) {
        this.number = number;
    }

    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    public void setSectionType(String type) {
        // valueOf throws on a name that matches no constant, and on null; the catch turns either
        // case into SectionType_None.
        try {
            sectionType = SectionType.valueOf(type);

            // large data sections are handled as PRG sections
            if (sectionType == SectionType.SectionType_LargeData) {
                sectionType = SectionType.SectionType_PRG;
            }
        } catch (Exception ex) {
            sectionType = SectionType.SectionType_None;
        }
    }

    public void setTableType(TableType tableType) {
        this.tableType = tableType;
    }

}
