/*
 * Holds one grid layout's serialized settings and its four typed cell lists, and builds two views
 * from them: a row-major occupancy array and an ordered list of placed cells.
 * processConvertedData(boolean) clamps the size and reallocates both views. It then places event,
 * menu, operator-display and report cells in that order, so an earlier cell wins when two share a
 * top-left slot. Optionally it fills every free slot with a 1x1 CellEmpty. The array and the list
 * share the same cell objects, and index math assumes sizeX has not changed since the array was
 * allocated.
 */
package com.belvinia.chdcondataprovider.grid.layouts;

import android.util.Log;
import android.util.Size;

import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.cells.data.CellEcroEvent;
import com.belvinia.chdcondataprovider.grid.cells.data.CellEmpty;
import com.belvinia.chdcondataprovider.grid.cells.data.CellMenu;
import com.belvinia.chdcondataprovider.grid.cells.data.CellOperatorDisplay;
import com.belvinia.chdcondataprovider.grid.cells.data.CellReport;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

import device.DeviceInfo;

import utils.ListUtils;

public class GridLayoutData {
    public static final int DEFAULT_COLUMN_COUNT = 12;
    public static final String DEFAULT_GRID_COLOR = "#FF2f393d";
    public static final int DEFAULT_PADDING = 3;
    public static final int DEFAULT_PORTRAIT_COLUMN_COUNT = 6;
    public static final int DEFAULT_PORTRAIT_ROW_COUNT = 10;
    public static final int DEFAULT_ROW_COUNT = 7;
    /**
     * Set once in the static block: 8 columns and 13 rows when isPortrait, otherwise 20 and 14.
     */
    public static final int MAX_COLUMN_COUNT;
    public static final int MAX_PADDING = 24;
    public static final int MAX_ROW_COUNT;
    public static final int MIN_COLUMN_COUNT = 3;
    public static final int MIN_PADDING = 0;
    public static final int MIN_ROW_COUNT = 3;
    private static boolean isPortrait;
    private static final String TAG = GridLayoutData.class.getName();

    static {
        // True if any of the three device checks holds; it is evaluated once at class load, so the
        // limits stay fixed for the process.
        isPortrait = DeviceInfo.isPortraitDevice() || DeviceInfo.isHandheldDevice() || DeviceInfo.isCompactDevice();
        MAX_COLUMN_COUNT = isPortrait ? 8 : 20;
        MAX_ROW_COUNT = isPortrait ? 13 : 14;
    }

    @Expose
    public String backgroundColor;
    @Expose
    public int cellPadding;
    @Expose
    public ArrayList<CellEcroEvent> cellsEcroEvent;
    @Expose
    public ArrayList<CellMenu> cellsMenu;
    @Expose
    public ArrayList<CellOperatorDisplay> cellsOperatorDisplay;
    @Expose
    public ArrayList<CellReport> cellsReport;
    @Expose
    public int id;
    /**
     * Not serialized and null until processConvertedData allocates sizeX*sizeY slots; a multi-slot
     * cell is stored in every slot it covers.
     */
    @Expose(serialize = false)
    protected Cell[] mLogicalCells;
    /**
     * Not serialized; positions here are the positions the adapter and GridLayoutLogic's logic
     * list use.
     */
    @Expose(serialize = false)
    protected ArrayList<Cell> mPhysicalCells;
    @Expose
    public String name;
    @Expose
    public int sizeX;
    @Expose
    public int sizeY;

    /**
     * Leaves mLogicalCells and backgroundColor null; processConvertedData must run before any slot
     * lookup.
     */
    public GridLayoutData() {
        this.cellsEcroEvent = new ArrayList<>();
        this.cellsMenu = new ArrayList<>();
        this.cellsOperatorDisplay = new ArrayList<>();
        this.cellsReport = new ArrayList<>();
        this.mPhysicalCells = new ArrayList<>();
        this.cellPadding = DEFAULT_PADDING;
        this.sizeX = DEFAULT_COLUMN_COUNT;
        this.sizeY = DEFAULT_ROW_COUNT;
    }

    /**
     * Uses 1-based x/y, so a 2x1 cell at x=3, y=2 on a 12-column grid clears indices 14 and 15.
     */
    private void deleteLogicalCells(Cell cell) {
        for (int i = 0; i < cell.sizeX; i++) {
            for (int j = 0; j < cell.sizeY; j++) {
                this.mLogicalCells[getIndex(cell.y + j, cell.x + i)] = null;
            }
        }
    }

    /**
     * The column-outer loop appends empties column by column; with a 3x3 grid and one 2x1 cell at
     * (1,1), seven empties are added.
     */
    private void fillSpaceWithEmptyCells() {
        for (int column = 1; column <= this.sizeX; column++) {
            for (int row = 1; row <= this.sizeY; row++) {
                if (this.mLogicalCells[getIndex(row, column)] == null) {
                    setLogicalCell(new CellEmpty(column, row, 1, 1));
                }
            }
        }
    }

    /**
     * Row-major index from 1-based row and column. For example, with sizeX=12, row 2 and
     * column 3 give 12*1+3-1=14. sizeX must be the value the array was allocated with.
     */
    private int getIndex(int row, int column) {
        return (this.sizeX * (row - 1)) + column - 1;
    }

    private Cell getLogicalCell(Cell cell) {
        return this.mLogicalCells[getIndex(cell.y, cell.x)];
    }

    /**
     * Padding is applied before postProcessData, and null lists are skipped; a cell that overruns
     * the grid stays in its typed list but is never placed.
     */
    private void processConvertedData(ArrayList<? extends Cell> arrayList) {
        if (arrayList != null) {
            for (Cell cell : arrayList) {
                cell.cellPadding = this.cellPadding;
                cell.postProcessData();
                if (isCellFittingGridLayout(cell)) {
                    setLogicalCell(cell);
                }
            }
        }
    }

    /**
     * Only the cell's top-left slot is tested; if it is free, the cell is appended to the physical
     * list and stamped over its whole footprint.
     */
    private void setLogicalCell(Cell cell) {
        if (getLogicalCell(cell) == null) {
            this.mPhysicalCells.add(cell);
            updateLogicalCells(cell);
            return;
        }
        Log.d(TAG, "Cell x=" + cell.x + " y=" + cell.y + " sizeX=" + cell.sizeX + " sizeY=" + cell.sizeY + " already occupied");
    }

    private void updateLogicalCells(Cell cell) {
        for (int i = 0; i < cell.sizeX; i++) {
            for (int j = 0; j < cell.sizeY; j++) {
                this.mLogicalCells[getIndex(cell.y + j, cell.x + i)] = cell;
            }
        }
    }

    /**
     * Clamps each axis to MIN..MAX.
     */
    public void checkGridDimensions() {
        if (this.sizeX < MIN_COLUMN_COUNT) {
            this.sizeX = MIN_COLUMN_COUNT;
        }
        if (this.sizeX > MAX_COLUMN_COUNT) {
            this.sizeX = MAX_COLUMN_COUNT;
        }
        if (this.sizeY > MAX_ROW_COUNT) {
            this.sizeY = MAX_ROW_COUNT;
        }
        if (this.sizeY < MIN_ROW_COUNT) {
            this.sizeY = MIN_ROW_COUNT;
        }
    }

    /**
     * Returns an unprocessed copy whose size is clamped; id and name are not carried over, and the
     * caller must run processConvertedData before using the cell views.
     */
    public GridLayoutData clone(Size size, boolean recreatedepartmentplu) {
        GridLayoutData gridLayoutData = new GridLayoutData();
        gridLayoutData.sizeX = size.getWidth();
        gridLayoutData.sizeY = size.getHeight();
        gridLayoutData.checkGridDimensions();
        gridLayoutData.cellPadding = this.cellPadding;

        if(recreatedepartmentplu == false)
        {
            gridLayoutData.backgroundColor = this.backgroundColor;
            gridLayoutData.cellsMenu = ListUtils.cloneList(this.cellsMenu);
            gridLayoutData.cellsEcroEvent = ListUtils.cloneList(this.cellsEcroEvent);
            gridLayoutData.cellsReport = ListUtils.cloneList(this.cellsReport);
            gridLayoutData.cellsOperatorDisplay = ListUtils.cloneList(this.cellsOperatorDisplay);
        }
        else
        {
            // Add a default "REG" menu cell
            CellMenu startDeptMenu = CellMenu.createNewMenuCell(1L,"REG",40,1,gridLayoutData.sizeY,2,1,0xFF888888,this.cellPadding,null);
            // The new layout's lists are otherwise empty, so this menu cell is its only cell.
            gridLayoutData.cellsMenu.add(startDeptMenu);

            gridLayoutData.backgroundColor = DEFAULT_GRID_COLOR;

        }

        return gridLayoutData;
    }

    /**
     * Returns the live array, not a copy.
     */
    public Cell[] getLogicalCells() {
        return this.mLogicalCells;
    }

    public Cell getPhysicalCell(int i) {
        return this.mPhysicalCells.get(i);
    }

    public int getPhysicalCellCount() {
        return this.mPhysicalCells.size();
    }

    /**
     * Matches by compareTo()==0 rather than identity, returns the first match, and returns -1 when
     * nothing matches.
     */
    public int getPhysicalCellPosition(Cell cell) {
        for (int i = 0; i < this.mPhysicalCells.size(); i++) {
            if (cell.compareTo(this.mPhysicalCells.get(i)) == 0) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Cell> getPhysicalCells() {
        return this.mPhysicalCells;
    }

    public boolean isCellFittingGridLayout(Cell cell) {
        return isCellFittingGridLayout(cell, this.sizeX, this.sizeY);
    }

    /**
     * Checks only the right and bottom edges against columnCount columns and rowCount rows, with
     * x and y taken as 1-based. For example, x=11 with sizeX=2 ends at column 12 and fits a
     * 12-column grid.
     */
    public boolean isCellFittingGridLayout(Cell cell, int columnCount, int rowCount) {
        // Left and top edges are not checked, so x or y below 1 passes here.
        boolean fits = true;
        if ((cell.x + cell.sizeX) - 1 > columnCount) {
            fits = false;
        }

        if ((cell.y + cell.sizeY) - 1 > rowCount) {
            fits = false;
        }

        if (!fits) {
            StringBuilder sb = new StringBuilder();
            sb.append("Cell x=");
            sb.append(cell.x);
            sb.append(" y=");
            sb.append(cell.y);
            sb.append(" sizeX=");
            sb.append(cell.sizeX);
            sb.append(" sizeY=");
            sb.append(cell.sizeY);
            sb.append(" does not fit in grid (X=");
            sb.append(columnCount);
            sb.append(", Y=");
            sb.append(rowCount);
            sb.append(")");
            Log.d(TAG, sb.toString());
        }
        return fits;
    }

    /**
     * Reallocating both views discards earlier placement, so this must run again after sizeX,
     * sizeY or cellPadding change.
     */
    public void processConvertedData(boolean emptyCellsToAdd) {
        checkGridDimensions();
        if (this.backgroundColor == null) {
            this.backgroundColor = DEFAULT_GRID_COLOR;
        }
        this.mPhysicalCells = new ArrayList<>();
        this.mLogicalCells = new Cell[(this.sizeX * this.sizeY)];
        processConvertedData(this.cellsEcroEvent);
        processConvertedData(this.cellsMenu);
        processConvertedData(this.cellsOperatorDisplay);
        processConvertedData(this.cellsReport);
        if (emptyCellsToAdd) {
            fillSpaceWithEmptyCells();
        }
    }

    /**
     * Walking from the end keeps the indices of unvisited items valid while removing; only the
     * typed list changes, so placement is stale until processConvertedData runs.
     */
    public void removeDeptAndPluCells() {
        for (int i = this.cellsEcroEvent.size() - 1; i >= 0; i--) {
            CellEcroEvent cellEcroEvent = this.cellsEcroEvent.get(i);
            if (cellEcroEvent.getEcroItemType() == Cell.EcroItemType.PLU_BUTTON || cellEcroEvent.getEcroItemType() == Cell.EcroItemType.DEPT_BUTTON) {
                this.cellsEcroEvent.remove(cellEcroEvent);
            }
        }
    }

    /**
     * The new cell must compare equal to a placed cell; otherwise the position is -1 and
     * getPhysicalCell throws.
     */
    public void replaceCell(Cell cell) {
        int physicalCellPosition = getPhysicalCellPosition(cell);
        Cell physicalCell = getPhysicalCell(physicalCellPosition);
        // Types other than the four listed, such as empty cells, belong to no typed list and are
        // only dropped from the grid.
        switch (physicalCell.getType()) {
            case ECRO_EVENT:
                this.cellsEcroEvent.remove(physicalCell);
                break;
            case MENU:
                this.cellsMenu.remove(physicalCell);
                break;
            case OPERATOR_DISPLAY:
                this.cellsOperatorDisplay.remove(physicalCell);
                break;
            case REPORT:
                this.cellsReport.remove(physicalCell);
                break;

        }

        // Clearing the old footprint first leaves any slots the new cell doesn't cover as null, so
        // the final fill turns them into fresh empties. The new cell keeps the old cell's physical
        // position.
        deleteLogicalCells(physicalCell);
        this.mPhysicalCells.set(physicalCellPosition, cell);
        updateLogicalCells(cell);
        switch (cell.getType()) {
            case ECRO_EVENT:
                this.cellsEcroEvent.add((CellEcroEvent) cell);
                break;
            case MENU:
                this.cellsMenu.add((CellMenu) cell);
                break;
            case OPERATOR_DISPLAY:
                this.cellsOperatorDisplay.add((CellOperatorDisplay) cell);
                break;
            case REPORT:
                this.cellsReport.add((CellReport) cell);
                break;

        }
        // Newly created empties go to the end of the physical list.
        fillSpaceWithEmptyCells();
    }
}
