/*
 * Report cell holding a report number plus, for each range mode, an enable flag and description
 * text, all Gson-exposed; its item type is always UNKNOWN, whatever events it inherits.
 */
package com.belvinia.chdcondataprovider.grid.cells.data;

import com.google.gson.annotations.Expose;

public class CellReport extends CellEcroEvent implements Cloneable {

    public CellReport() {

    }

    @Override
    public CellReport clone() {

        CellReport result = (CellReport)super.clone();

        return result;
    }

    @Expose
    public int reportNumber;

    @Expose
    public boolean
            rangeSingle
    ,       rangeField
    ,       rangeInterval
    ,       rangeAll;

    @Expose
    public String
            descriptionField
    ,       descriptionSingle
    ,       descriptionInterval
    ,       descriptionAll;

    @Override
    public EcroItemType getEcroItemType() {
        return EcroItemType.UNKNOWN;
    }

    @Override
    public Type getType() {
        return Type.REPORT;
    }
}
