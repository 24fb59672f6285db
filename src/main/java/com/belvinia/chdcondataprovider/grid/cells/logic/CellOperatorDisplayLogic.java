/*
 * Logic for an operator display cell, adding no behaviour beyond CellLogic.
 */
package com.belvinia.chdcondataprovider.grid.cells.logic;

import com.belvinia.chdcondataprovider.grid.cells.data.CellOperatorDisplay;

public class CellOperatorDisplayLogic extends CellLogic<CellOperatorDisplay> {

    public CellOperatorDisplayLogic(CellOperatorDisplay cellData) {
        super(cellData);
    }

}
