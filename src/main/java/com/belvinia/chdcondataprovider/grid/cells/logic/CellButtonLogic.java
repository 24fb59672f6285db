/*
 * Logic for button-like cells: it exposes the grid layout manager's scale and reports every long
 * click as handled by returning true.
 */
package com.belvinia.chdcondataprovider.grid.cells.logic;

import com.belvinia.chdcondataprovider.grid.cells.data.CellButton;

public abstract class CellButtonLogic<T extends CellButton> extends CellLogic<T> {

    public CellButtonLogic(T cellData) {
        super(cellData);
    }

    public float getScale() {

        return getGridLayoutManager().getScale();
    }

    @Override
    public boolean onLongClick() {

        return true;
    }
}
