package com.belvinia.chdcondataprovider.grid.cells.data;

import r2.a_2;

/**
 * Report cell whose item type is always UNKNOWN, whatever events it holds.
 */
public class CellReport extends CellEcroEvent implements Cloneable {

    public CellReport() {

    }

    @Override
    public CellReport clone() {

        CellReport result = (CellReport)super.clone();

        return result;
    }

    @a_2
    public int reportNumber;

    @a_2
    public boolean
            rangeSingle
    ,       rangeField
    ,       rangeInterval
    ,       rangeAll;

    @a_2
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
