/*
 * Wraps one GridLayoutData with a list of per-cell logic objects and a GridAdapter built over this
 * instance. The public constructor, cloneLayoutLogic, setLayoutSize and setPadding each rebuild in
 * the same order: processConvertedData re-places cells, createCellLogicList makes one logic per
 * placed cell by reflection, and setAdapter runs last. Logic positions therefore line up with
 * physical cell positions whenever every cell yields a logic object. The instance listens to each
 * logic it creates and maps data changes to adapter item updates via the cell's physical position.
 */
package com.belvinia.chdcondataprovider.grid.layouts;

import android.util.Log;
import android.util.Size;

import com.belvinia.chdcondataprovider.grid.adapters.GridAdapter;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.cells.data.CellEcroEvent;
import com.belvinia.chdcondataprovider.grid.cells.data.CellEmpty;
import com.belvinia.chdcondataprovider.grid.cells.data.CellMenu;
import com.belvinia.chdcondataprovider.grid.cells.data.CellOperatorDisplay;
import com.belvinia.chdcondataprovider.grid.cells.data.CellReport;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellEcroEventLogic;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellEmptyLogic;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellLogic;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellMenuLogic;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellOperatorDisplayLogic;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellReportLogic;
import com.belvinia.chdcondataprovider.grid.validators.CellInsertValidator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * The type Grid layout logic.
 */
public class GridLayoutLogic implements CellLogic.Listener {
    /**
     * Kept in the same order as the data's physical cells.
     */
    ArrayList<CellLogic> mCellLogicList;
    /**
     * A new adapter is made on each rebuild, so callers must fetch it again via getAdapter.
     */
    private GridAdapter mRecyclerViewGridAdapter;
    private static final String TAG = GridLayoutLogic.class.getSimpleName();

    private final GridLayoutData mGridLayoutData;

    /**
     * Creates an instance of this class.
     *
     * @param gridLayoutData Grid layout data
     */
    private GridLayoutLogic(GridLayoutData gridLayoutData) {
        mCellLogicList = new ArrayList<>();

        mGridLayoutData = gridLayoutData;
    }

    /**
     * Instantiates a new Grid layout logic.
     *
     * @param gridLayoutData the grid layout data
     */
    public GridLayoutLogic(GridLayoutData gridLayoutData, boolean emptyCellsToAdd) {
        // emptyCellsToAdd decides whether free slots get CellEmpty cells and therefore logic
        // objects.
        this(gridLayoutData);

        mGridLayoutData.processConvertedData(emptyCellsToAdd);
        createCellLogicList();
        setAdapter();
    }

    @SuppressWarnings("unchecked")
    private static Constructor getCellLogicConstructor(Cell cell) {
        Class<? extends CellLogic> classLogic;


        try {
            if (cell.getClass().equals(CellEcroEvent.class)) {
                classLogic = CellEcroEventLogic.class;
                return classLogic.getConstructor(CellEcroEvent.class);
            }
            if (cell.getClass().equals(CellMenu.class)) {
                classLogic = CellMenuLogic.class;
                return classLogic.getConstructor(CellMenu.class);
            }
            if (cell.getClass().equals(CellOperatorDisplay.class)) {
                classLogic = CellOperatorDisplayLogic.class;
                return classLogic.getConstructor(CellOperatorDisplay.class);
            }
            if (cell.getClass().equals(CellReport.class)) {
                classLogic = CellReportLogic.class;
                return classLogic.getConstructor(CellReport.class);
            }
            // Any other cell is handled as CellEmpty
            classLogic = CellEmptyLogic.class;
            return classLogic.getConstructor(CellEmpty.class);


        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ignores empties because they are regenerated, and tests only placed cells against the
     * unclamped newSize without changing anything.
     */
    public boolean IsAllCellsFitting(Size newSize) {
        for (Cell cell : mGridLayoutData.getPhysicalCells())
            if (!(cell instanceof CellEmpty) && !mGridLayoutData.isCellFittingGridLayout(cell, newSize.getWidth(), newSize.getHeight()))
                return false;
        return true;
    }

    /**
     * Clone GridLayoutLogic
     *
     * @param newFile true creates a default menu cell instead of copying the cells
     * @return the grid layout logic
     */
    public GridLayoutLogic cloneLayoutLogic(Size newSize, boolean newFile, boolean removedepartmentplu) {
        // newFile becomes the clone's recreatedepartmentplu flag; department and PLU removal then
        // acts on the copied lists before placement, so those cells are never placed.
        GridLayoutData data = mGridLayoutData.clone(newSize, newFile);

        GridLayoutLogic target = new GridLayoutLogic(data);

        if (removedepartmentplu) {
            target.mGridLayoutData.removeDeptAndPluCells(); // Remove PLU and Dept buttons in the ECRO
        }

        target.mGridLayoutData.processConvertedData(true);
        target.createCellLogicList();
        target.setAdapter();
        return target;
    }

    public void createCellLogicList() {
        // Clearing first keeps one logic per physical cell across repeated rebuilds; cells whose
        // constructor lookup returns null are skipped.
        mCellLogicList.clear();
        for (Cell cell : mGridLayoutData.getPhysicalCells()) {
            try {
                Constructor c = getCellLogicConstructor(cell);
                if (c != null) {
                    CellLogic cellLogic = (CellLogic) c.newInstance(cell);
                    mCellLogicList.add(cellLogic);
                    cellLogic.setListener(this);
                }
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public GridAdapter getAdapter() {
        return mRecyclerViewGridAdapter;
    }

    /**
     * Gets background color.
     *
     * @return the background color
     */
    public String getBackgroundColor() {
        return mGridLayoutData.backgroundColor;
    }

    public int getCellCount() {
        return mCellLogicList.size();
    }

    public CellLogic getCellLogic(int id) {
        return mCellLogicList.get(id);
    }

    public GridLayoutData getGridLayoutData() {
        return mGridLayoutData;
    }

    public int getId() {
        return mGridLayoutData.id;
    }

    public Size getLayoutSize() {
        return new Size(mGridLayoutData.sizeX, mGridLayoutData.sizeY);
    }

    public String getName() {
        return mGridLayoutData.name;
    }

    public boolean isCellFittingEmptySpace(Cell cell) {
        boolean cellFits = CellInsertValidator.Validate(cell, mGridLayoutData);
        if (!cellFits) {
            Log.d(TAG, (new StringBuilder()).append("Cell x=").append(cell.x).append(" y=").append(cell.y).append(" sizeX=").append(cell.sizeX).append(" sizeY=").append(cell.sizeY).append(" does not fit in place (X=").append(cell.x).append(", Y=").append(cell.y).append(")").toString());
        }
        return cellFits;
    }

    @Override
    public void onCellDataChanged(CellLogic cell) {
        // Looks up the data's physical position, which is the adapter position; the adapter is
        // still null only while cloneLayoutLogic has not yet reached setAdapter.
        int cellId = mGridLayoutData.getPhysicalCellPosition(cell.getCellData());
        if (mRecyclerViewGridAdapter != null)
            mRecyclerViewGridAdapter.notifyItemChanged(cellId);
    }

    public int operatorDisplayCount() {
        return mGridLayoutData.cellsOperatorDisplay.size();
    }

    public void removeCellLogic(Cell cellData) {
        // Removes only the logic entry at the cell's physical position; the data's lists and
        // physical cells are left as they are.
        int cellId = mGridLayoutData.getPhysicalCellPosition(cellData);
        mCellLogicList.remove(cellId);
    }

    public void replaceCell(CellLogic oldCellLogic, CellLogic newCellLogic) {
        // The new cell's data must compare equal to the placed cell being replaced, as
        // GridLayoutData.replaceCell requires. Empties that the replacement creates get logic
        // objects only at the next createCellLogicList.
        int cellId = mCellLogicList.indexOf(oldCellLogic);
        mGridLayoutData.replaceCell(newCellLogic.getCellData());
        mCellLogicList.set(cellId, newCellLogic);
        newCellLogic.setListener(this);
    }

    public void setAdapter() {
        mRecyclerViewGridAdapter = new GridAdapter(this);
    }

    public void setBackgroundColor(int color) {
        // %06X sets only a minimum width, and a negative int prints as unsigned hex; opaque
        // 0xFF2F393D therefore becomes "#FF2F393D".
        mGridLayoutData.backgroundColor = String.format("#%06X", color);
    }

    public void setId(int id) {
        mGridLayoutData.id = id;
    }

    /**
     * The size is clamped during processing; cells that no longer fit are not placed but remain in
     * their typed lists.
     */
    public void setLayoutSize(Size newSize) {
        mGridLayoutData.sizeX = newSize.getWidth();
        mGridLayoutData.sizeY = newSize.getHeight();

        mGridLayoutData.processConvertedData(true);
        createCellLogicList();
        setAdapter();
    }

    public void setName(String name) {
        mGridLayoutData.name = name;
    }

    public void setPadding(int padding) {
        // The value is stored without clamping to MIN_PADDING..MAX_PADDING, and processing copies
        // it onto every cell.
        mGridLayoutData.cellPadding = padding;
        mGridLayoutData.processConvertedData(true);
        createCellLogicList();
        setAdapter();
    }
}
