/*
 * Logic for an empty cell; it adds nothing to what CellLogic already provides.
 */
package com.belvinia.chdcondataprovider.grid.cells.logic;

import com.belvinia.chdcondataprovider.grid.cells.data.CellEmpty;

public class CellEmptyLogic extends CellLogic<CellEmpty> {

    public CellEmptyLogic(CellEmpty cellData) {
        super(cellData);
    }
}
