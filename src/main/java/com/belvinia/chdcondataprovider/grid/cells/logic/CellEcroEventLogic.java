/*
 * A long click on an event cell repeats its single click action.
 */
package com.belvinia.chdcondataprovider.grid.cells.logic;

import com.belvinia.chdcondataprovider.grid.cells.data.CellEcroEvent;

public class CellEcroEventLogic<T extends CellEcroEvent> extends CellButtonLogic<T> {

    public CellEcroEventLogic(T cellData) {
        super(cellData);
    }

    @Override
    public boolean onLongClick() {

        // CellButtonLogic.onLongClick always returns true, so onClick always runs here.
        if (super.onLongClick()) {
            super.onClick(); // a long click also performs the single click action

            return true;
        }

        return false;
    }
}
