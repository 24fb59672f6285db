/*
 * Wraps one cell's data object and connects it to the rest of the grid: the cell type is read from
 * that data, changes are pushed to a single optional listener, and clicks are sent to the
 * grid-layout manager.
 */
package com.belvinia.chdcondataprovider.grid.cells.logic;

import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerBase;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;

public abstract class CellLogic <T extends Cell> {
    public interface Listener {
        void onCellDataChanged(CellLogic cellLogic);
    }

    T mCellData;

    public CellLogic(T cellData) {
        mCellData = cellData;
    }

    public Cell.Type getType() {
        return mCellData.getType();
    }

    /**
     * Holds at most one listener; each setListener call replaces the previous one.
     */
    Listener mListener;

    /**
     * Does nothing until a listener has been set.
     */
    public void contentsChanged() {
        if(mListener != null)
            mListener.onCellDataChanged(this);
    }

    /**
     * Returns the edit manager's shared instance; a subclass can override this to route clicks to
     * another manager.
     */
    public GridLayoutsManagerBase getGridLayoutManager() {
        return GridLayoutsManagerEdit.getInstance();
    }

    public void onClick() {
        GridLayoutsManagerBase manager = getGridLayoutManager();
        if(manager != null)
            manager.onClick(this);
    }

    public T getCellData() {
        return mCellData;
    }

    /**
     * Returns true and does nothing else.
     */
    public boolean onLongClick() {
        return true;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
