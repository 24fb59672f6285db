/*
 * Drives an in-app editor for grids of cells. It loads the layouts behind a modal wait dialog and
 * opens an edit dialog when a cell is clicked. It builds a replacement cell from the values the
 * dialog returns and saves all layouts back. The singleton registers as listener of the inherited
 * layout accessor, so load and save results arrive in onGridLayoutsLoaded, onGridLayoutError and
 * sendLayoutsToContentProvider, which close the wait dialog. loadGridLayouts must run first
 * because it sets the context and creates the wait dialog the other methods use. setListener must
 * be called before a load finishes.
 */
package com.belvinia.chdcondataprovider.grid.managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.grid.accessors.GridLayoutsAccessor;
import com.belvinia.chdcondataprovider.grid.adapters.CellButtonImage;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.cells.data.CellButton;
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
import com.belvinia.chdcondataprovider.grid.dialogs.DialogEditCell;
import com.belvinia.chdcondataprovider.grid.events.EcroEventOut;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutLogic;

import java.util.ArrayList;

public class GridLayoutsManagerEdit extends GridLayoutsManagerBase implements GridLayoutsAccessor.Listener {
    /**
     * Created eagerly when the class loads, so the constructor's listener registration has already
     * happened by the time getInstance is first called.
     */
    private static GridLayoutsManagerEdit mInstance = new GridLayoutsManagerEdit();
    /**
     * Set only by loadGridLayouts; used for toasts, string resources and the main looper, so it
     * must be set before any save or dialog callback.
     */
    private Context mContext;
    /**
     * Replaced on every load; saveGridLayouts and the accessor callbacks reuse whichever dialog
     * the last load created.
     */
    private ProgressDialog waitDialog;
    /**
     * Used both to show the edit dialog and to look up an open one, which keeps at most one edit
     * dialog on screen.
     */
    public static String DIALOG_EDIT_CELL_TAG = "DialogEditCell";
    private Listener mListener;

    /**
     * Private so that only the singleton instance exists; registering here routes the accessor's
     * load and save results to this object.
     */
    private GridLayoutsManagerEdit() {
        mGridLayoutAccessor.setListener(this);
    }


    public static GridLayoutsManagerEdit getInstance() {
        return mInstance;
    }

    /**
     * Callbacks fire after the wait dialog has been dismissed; both are called without a null
     * check, so a listener must be set.
     */
    public interface Listener {
        void onGridLayoutsLoaded();
        void onGridLayoutError(String error);

    }

    @Override
    public float getScale() {
        // Fixed value returned for editing mode; nothing here derives it from the layout.
        return 0.67499995F;
    }


    @Override
    public boolean shouldCreateEmptyCells() {
        return true;
    }

    /**
     * Shows the wait dialog before starting the base-class load, so it is visible until
     * onGridLayoutsLoaded or onGridLayoutError dismisses it.
     */
    public void loadGridLayouts(Context context) {
        mContext = context;
        waitDialog = createWaitDialog(context);
        waitDialog.show();
        super.getGridLayouts(mContext);
    }

    /**
     * Indeterminate and not cancelable, so the user cannot close it; only the load and save
     * callbacks do.
     */
    private ProgressDialog createWaitDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;

    }

    /**
     * Builds the dialog's arguments from the clicked cell's subtype: menu, event and operator
     * display cells are handled, and any other subtype leaves dialog null so nothing is shown.
     */
    private void showEditCellDialog(final CellLogic<? extends Cell> cellLogic) {
        FragmentActivity activity = (FragmentActivity) getActivity();
        // Returns silently when there is no activity to host the dialog.
        if (activity == null)
            return;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(DIALOG_EDIT_CELL_TAG);
        // An edit dialog is already open under the tag, so a repeated click does nothing instead
        // of stacking a second dialog.
        if (prev != null) {
            return;
        }
        final Cell editCell = cellLogic.getCellData();

        DialogEditCell dialog = null;
        if(cellLogic instanceof CellMenuLogic) {
            CellMenu cellMenu = (CellMenu)editCell;
            // The menu cell passes its own layout id; textSize is stored as a string and parsed
            // here, so a non-numeric value throws NumberFormatException before any dialog appears.
            dialog = DialogEditCell.newInstance(mCurrentLayout, cellMenu.getEcroItemType(), cellMenu.getItemId(), cellMenu.getLayoutId(), cellMenu.name, cellMenu.getChars(), editCell, cellMenu.ecroEventsOut, Integer.parseInt(cellMenu.textSize), cellMenu.getBackgroundColor(), cellMenu.imageURL);
        } else if(cellLogic instanceof CellEcroEventLogic) {
            CellEcroEvent cellEcroEvent = (CellEcroEvent)editCell;
            // Event cells have no layout of their own, so -1 goes in the layout-id slot.
            dialog = DialogEditCell.newInstance(mCurrentLayout,cellEcroEvent.getEcroItemType(), cellEcroEvent.getItemId(), -1, cellEcroEvent.name, cellEcroEvent.getChars(), editCell, cellEcroEvent.ecroEventsOut, Integer.parseInt(cellEcroEvent.textSize), cellEcroEvent.getBackgroundColor(), cellEcroEvent.imageURL);
        }else if(cellLogic instanceof CellOperatorDisplayLogic) {
            // Operator display cells keep only their background colour; name and chars are empty,
            // there are no events, no image, and text size is fixed at 18.
            dialog = DialogEditCell.newInstance(mCurrentLayout,Cell.EcroItemType.OPERATOR_DISPLAY, 0,  0, "", "", editCell, null, 18, editCell.getBackgroundColor(), null);
        }

        if(dialog != null) {
            // The dialog becomes the data-load listener of the section data manager, so data
            // requested while editing is delivered to it.
            SectionDataAccessManager.getInstance().setDataLoadListener(dialog);
            // The anonymous listener captures cellLogic and editCell, so the edits always apply at
            // the clicked cell's position.
            dialog.setListener(new DialogEditCell.Listener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onCellChanged(Cell.EcroItemType ecroItemType, long filterId, long filterId2, String cellName, CharSequence chars, int xCount, int yCount, int textSize, int backgroundColor, String imageURL, EcroEventOut[] ecroEventsOut) {
                    CellLogic<? extends Cell> newCellLogic = null;
                    if(ecroItemType == Cell.EcroItemType.OPERATOR_DISPLAY) {
                        int cellPadding = mCurrentLayout.getGridLayoutData().cellPadding;
                        // Keeps the old top-left x and y and takes the new span from the dialog,
                        // so resizing grows right and down.
                        newCellLogic = new CellOperatorDisplayLogic(CellOperatorDisplay.createOperatorDisplayCell(editCell.x, editCell.y, xCount,yCount, cellPadding));
                    } else if(filterId2 > 0) {
                        newCellLogic = createMenuCell(ecroItemType, filterId, filterId2, cellName, chars, editCell.x, editCell.y, xCount, yCount, textSize, backgroundColor, imageURL);
                    } else if(ecroItemType == Cell.EcroItemType.EDIT_MACROS) {
                        newCellLogic = createEcroEventCell(ecroEventsOut, cellName, editCell.x, editCell.y, xCount, yCount, textSize, backgroundColor, imageURL);

                    } else {
                        newCellLogic = createEcroEventCell(ecroItemType, filterId, cellName, chars, editCell.x, editCell.y, xCount, yCount, textSize, backgroundColor, imageURL);
                    }
                    if(newCellLogic != null) {
                        replaceCell(cellLogic, newCellLogic);
                    } else {
                        // On a null result the layout is left unchanged and only a toast is shown.
                        Toaster.ShowLong(mContext, "Cannot create cell. Please check field values!");
                    }
                }

                @Override
                public void onDelete() {
                    // Deleting always leaves a 1x1 empty cell at the old cell's top-left corner,
                    // whatever the old span was.
                    CellEmpty cellEmpty = new CellEmpty(editCell.x, editCell.y, 1, 1);
                    CellLogic<CellEmpty> cellEmptyCellLogic = new CellEmptyLogic(cellEmpty);

                    mCurrentLayout.replaceCell(cellLogic, cellEmptyCellLogic);

                    // A cell that spanned more than one slot changes the layout's shape, so the
                    // logic list and adapter are rebuilt; a 1x1 cell only needs its own view
                    // refreshed.
                    if(editCell.sizeX > 1 || editCell.sizeY > 1) {
                        mCurrentLayout.createCellLogicList();
                        mCurrentLayout.setAdapter();
                        onAfterLayoutChange();
                    } else {
                        cellEmptyCellLogic.contentsChanged();
                    }
                }
            });

            // Showing with the tag commits the transaction and makes the dialog findable by the
            // duplicate check above.
            dialog.show(ft, DIALOG_EDIT_CELL_TAG);
        }
    }

    /**
     * Swaps the cell in the current layout. A change of span means empty cells now covered are
     * dropped and the layout is rebuilt. An unchanged span only refreshes the new cell. Example: a
     * 1x1 empty cell replaced by a 2x1 button differs in sizeX, so the empty neighbour it now
     * covers is removed.
     */
    private void replaceCell(CellLogic<? extends Cell> cellLogic, CellLogic<? extends Cell> newCellLogic) {
        mCurrentLayout.replaceCell(cellLogic, newCellLogic);
        if(cellLogic.getCellData().sizeX != newCellLogic.getCellData().sizeX ||
                cellLogic.getCellData().sizeY != newCellLogic.getCellData().sizeY) {
            // Runs before createCellLogicList so the rebuilt list is made from physical cells that
            // no longer contain the covered empties.
            removeOverlappedEmptyCells(newCellLogic.getCellData(), mCurrentLayout.getGridLayoutData().getPhysicalCells());
            mCurrentLayout.createCellLogicList();
            mCurrentLayout.setAdapter();
            onAfterLayoutChange();
        } else {
            newCellLogic.contentsChanged();
        }
    }

    /**
     * Same flow as the edit dialog, but for an empty slot.
     */
    private void showNewCellDialog(final CellEmptyLogic cellEmptyLp) {
        FragmentActivity activity = (FragmentActivity) getActivity();
        final Cell editCell = cellEmptyLp.getCellData();

        if (activity == null)
            return;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(DIALOG_EDIT_CELL_TAG);
        if (prev != null) {
            return;
        }

        // Opens with UNKNOWN type, layout id -1, text size 18, the slot's background colour and an
        // empty image URL, so the dialog starts blank.
        DialogEditCell dialog = DialogEditCell.newInstance(mCurrentLayout,Cell.EcroItemType.UNKNOWN, 0, -1, "", "", editCell, null, 18, editCell.getBackgroundColor(), "");
        SectionDataAccessManager.getInstance().setDataLoadListener(dialog);
        dialog.setListener(new DialogEditCell.Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onCellChanged(Cell.EcroItemType ecroItemType, long filterId, long filterId2, String cellName, CharSequence chars, int xCount, int yCount, int textSize, int backgroundColor, String imageURL, EcroEventOut[] ecroEventsOut) {
                CellLogic<? extends Cell> cellLogic = null;
                if(ecroItemType == Cell.EcroItemType.OPERATOR_DISPLAY) {
                    int cellPadding = mCurrentLayout.getGridLayoutData().cellPadding;
                    cellLogic = new CellOperatorDisplayLogic(CellOperatorDisplay.createOperatorDisplayCell(editCell.x, editCell.y, xCount,yCount, cellPadding));
                }else if(filterId2 > 0) {
                    cellLogic = createMenuCell(ecroItemType, filterId, filterId2, cellName, chars, editCell.x, editCell.y, xCount, yCount,textSize, backgroundColor, imageURL);
                } else if(ecroItemType == Cell.EcroItemType.EDIT_MACROS) {
                    cellLogic = createEcroEventCell(ecroEventsOut, cellName, editCell.x, editCell.y, xCount, yCount, textSize, backgroundColor, imageURL);

                } else {
                    cellLogic = createEcroEventCell(ecroItemType, filterId, cellName, chars, editCell.x, editCell.y,  xCount,  yCount, textSize, backgroundColor, imageURL);
                }
                if(cellLogic != null) {
                    // The empty cell is the one replaced; if the chosen span is larger than 1x1,
                    // replaceCell removes the other empties it now covers.
                    replaceCell(cellEmptyLp, cellLogic);
                } else {
                    Toaster.ShowLong(mContext, "Cannot create cell. Please check field values!");
                }
            }

            @Override
            public void onDelete() {

            }
        });
        dialog.show(ft, DIALOG_EDIT_CELL_TAG);
    }



    /**
     * Walks the list from the end so removing index i does not shift elements not yet visited.
     * Only EMPTY cells that overlap testCell are removed.
     */
    private void removeOverlappedEmptyCells(Cell testCell, ArrayList<Cell> physicalCells) {
        for(int i=physicalCells.size()-1; i>=0; i--) {
            if(physicalCells.get(i).getType() == Cell.Type.EMPTY && testCell.isOverlapped(physicalCells.get(i))) {
                physicalCells.remove(i);
            }
        }
    }

    @Override
    public void onClick(CellLogic cellLogic) {
        super.onClick(cellLogic);


        if(cellLogic.getType() == Cell.Type.ECRO_EVENT && ((CellEcroEvent)cellLogic.getCellData()).getEcroItemType() != Cell.EcroItemType.UNKNOWN)
            showEditCellDialog(((CellEcroEventLogic)cellLogic));
        if(cellLogic.getType() == Cell.Type.MENU && ((CellMenu) cellLogic.getCellData()).getEcroItemType() != Cell.EcroItemType.UNKNOWN)
            showEditCellDialog(((CellMenuLogic)cellLogic));
        if(cellLogic.getType() == Cell.Type.OPERATOR_DISPLAY && ((CellOperatorDisplay) cellLogic.getCellData()).getEcroItemType() != Cell.EcroItemType.UNKNOWN)
            showEditCellDialog(((CellOperatorDisplayLogic)cellLogic));
        if(cellLogic.getType() == Cell.Type.REPORT && ((CellReport) cellLogic.getCellData()).getEcroItemType() != Cell.EcroItemType.UNKNOWN)
            showEditCellDialog(((CellReportLogic)cellLogic));
        else if(cellLogic.getType() == Cell.Type.EMPTY)
            showNewCellDialog(((CellEmptyLogic)cellLogic));
    }

    /**
     * Picks a CellMenu factory by the enum ordinal; filterId2 always goes to the factory, while
     * chars reaches only the ordinal-58 case and the default. Reordering Cell.EcroItemType changes
     * which factory each type reaches.
     */
    private CellLogic<? extends Cell> createMenuCell(Cell.EcroItemType ecroItemType, long filterId, long filterId2, String cellName, CharSequence chars, int x, int y, int xCount, int yCount, int textSize, int backgroundColor, String imageURL) {
        CellMenuLogic cellLogic = null;
        int cellPadding = mCurrentLayout.getGridLayoutData().cellPadding;
        CellMenu cellMenu;
        // cases are Cell.EcroItemType ordinals
        switch (ecroItemType.ordinal()) {
            case 38:
                cellMenu = CellMenu.createNewREGmodeCell(filterId2, cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;
            case 37:
                cellMenu = CellMenu.createNewSmodeCell(filterId2, cellName, textSize, x, y,xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;
            case 36:
                cellMenu = CellMenu.createNewPRGmodeCell(filterId2, cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;
            case 35:
                cellMenu = CellMenu.createNewZmodeCell(filterId2, cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;
            case 34:
                cellMenu = CellMenu.createNewXmodeCell(filterId2, cellName,textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;
            case 30:
                cellMenu = CellMenu.createNewCommentCell(filterId2, cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;
            case 31:
                cellMenu = CellMenu.createNewAlphaCell(filterId2, cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;
            case 32:
                cellMenu = CellMenu.createNewAlpha2Cell(filterId2, cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;

            case 4:
                cellMenu = CellMenu.createNewMenuCell(filterId2, cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;

           case 58:
                cellMenu = CellMenu.createNewTripIdCell(filterId2, cellName, chars,textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellLogic = new CellMenuLogic(cellMenu);
                break;

           default:
                // Unlisted types get a plain menu cell with events built from the type;
                // createEcroEvents can return null, which is stored as is.
                EcroEventOut[] ecroEventsOut = createEcroEvents(ecroItemType, filterId, chars);
                cellMenu = CellMenu.createNewMenuCell(filterId2, cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, imageURL);
                cellMenu.ecroEventsOut = ecroEventsOut;
                cellLogic = new CellMenuLogic(cellMenu);
                break;
            }

            return cellLogic;
    }

    /**
     * Builds an event cell from a ready event array, using the current layout's cell padding; the
     * events are passed through unchanged, including null.
     */
    private CellLogic<? extends Cell> createEcroEventCell(EcroEventOut[] ecroEventsOut, String cellName, int x, int y, int xCount, int yCount, int textSize, int backgroundColor, String imageURL) {
        CellEcroEvent cellEcroEvent;
        CellEcroEventLogic cellLogic;
            int cellPadding = mCurrentLayout.getGridLayoutData().cellPadding;
            cellEcroEvent = CellEcroEvent.createNewEcroCell(cellName, textSize, x, y, xCount, yCount, backgroundColor, cellPadding, ecroEventsOut, imageURL);
            cellLogic = new CellEcroEventLogic(cellEcroEvent);

        return cellLogic;
    }

    /**
     * Derives the events from the item type and delegates to the array overload.
     */
    private CellLogic<? extends Cell> createEcroEventCell(Cell.EcroItemType ecroItemType, long filterId, String cellName, CharSequence chars, int x, int y, int xCount, int yCount, int textSize, int backgroundColor, String imageURL) {
        EcroEventOut[] ecroEventsOut = createEcroEvents(ecroItemType, filterId, chars);
        return createEcroEventCell(ecroEventsOut, cellName, x, y, xCount, yCount, textSize, backgroundColor, imageURL);
    }

    /**
     * Maps each item type to an event builder: chars after the function key, a bare key, chars
     * before the function key, a barcode, a department, a single char, or a macro. Example: RA
     * with filterId 5 gives createNewCharsAfterFuncEvent(5, chars, RA).
     */
    private EcroEventOut[] createEcroEvents(Cell.EcroItemType ecroItemType, long filterId, CharSequence chars) {
        switch (ecroItemType) {
            case CLERK:
            case RA:
            case PO:
                return CellEcroEvent.createNewCharsAfterFuncEvent(filterId, chars, ecroItemType);
            case CLEAR:
            case QTY:
            case SUBTOTAL:
            case VOID:
            case PRICE:
            case SCALE:
            case NS:
            case EC:
            case UP:
            case DOWN:
            case RETURN:
            case PRN_OPEN_TRACK_REP:
            case TRANSFER:
            case PRN_BILL:
            case PRICE_LEVEL:
            case INVOICE:
            case TAX_SHIFT:
            case RECEIPT_COPY:
            case BOTTLE_PLUS:
            case BOTTLE_MINUS:
            case HOLD_TRN:
            case NON_TURNOVER_INVOICE:
            case RECEIPT_ON_OFF:
                return CellEcroEvent.createNewKeyTypeEvent(ecroItemType);
            case DEPT:
            case TENDER:
            case MODIFIER:
            case CUSTOMER:
            case PLU:
            case TRN_OPEN_CLOSE:
            case CURRENCY:
            case BUS_NUMBER:
            case BUS_DRIVER_NUMBER:
            case ROUTE_NUMBER:
            case TRIP_ID:
                return CellEcroEvent.createNewCharsBeforeFuncEvent(filterId, chars, ecroItemType);
            case PLU_BUTTON:
                // PLU and customer buttons share the barcode builder and differ only in the label
                // string passed.
                return CellEcroEvent.createNewBarcodeEvent(filterId, "Plu");
            case DEPT_BUTTON:
               return CellEcroEvent.createNewDeptEvent(filterId);
            case CUSTOMER_BUTTON:
                return CellEcroEvent.createNewBarcodeEvent(filterId, "Customer");
            case CHAR:
                return CellEcroEvent.createNewCharEvent(chars);
            case VOID_ALL:
            case VOID_TENDERS:
            case RETURN_LAST:
            case IN_DRAWER:
            case BACKUP:
            case RESTORE:
            case FIX_EJ:
            case FEED:
                return CellEcroEvent.createNewMacroEvent(ecroItemType);
        }
        // Any type not listed, such as UNKNOWN or EDIT_MACROS, gives null rather than an error.
        return null;
    }

    @Override
    public void onGridLayoutsLoaded() {
        waitDialog.dismiss();
        mListener.onGridLayoutsLoaded();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Reuses the dialog created by the last load, so loadGridLayouts must have run; the dialog is
     * closed in sendLayoutsToContentProvider.
     */
    public void saveGridLayouts() {
        waitDialog.show();
        super.setGridLayouts();
    }

    @Override
    public void sendLayoutsToContentProvider() {
        ArrayList<String> imageList =  getImagesListFromLayouts();
        CellButtonImage.copyImagesToContentProvider(imageList);
        CellButtonImage.deleteImagesFromContentProvider(imageList);
        if (mGridLayoutAccessor.putLayoutsToContentProvider(mGridLayouts.values())) {
            Toaster.ShowLong(mContext, mContext.getString(R.string.layouts_saved));
        } else {
            Toaster.ShowLong(mContext, mContext.getString(R.string.layouts_not_saved));
        }
        // The dismissal is posted to the main looper so it runs on the UI thread whichever thread
        // calls this method.
        Handler mainHandler = new Handler(mContext.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                waitDialog.dismiss();
            }
        };
        mainHandler.post(myRunnable);

    }

    @Override
    public void onGridLayoutError(String uuidFindString) {
        waitDialog.dismiss();
        mListener.onGridLayoutError(uuidFindString);
    }

    /**
     * Collects image URLs of CellButton cells in every layout, skipping null, empty and
     * already-seen values, so each URL appears once in first-seen order.
     */
    private ArrayList<String> getImagesListFromLayouts() {
        ArrayList<String> imageList = new ArrayList<>();
        for(GridLayoutLogic layoutLogic : mGridLayouts.values()) {
            ArrayList<Cell> cells = layoutLogic.getGridLayoutData().getPhysicalCells();
            for(Cell cell : cells) {
                if(cell instanceof CellButton) {
                    CellButton cellButton = (CellButton)cell;
                    if(cellButton.imageURL != null && !cellButton.imageURL.isEmpty() && imageList.indexOf(cellButton.imageURL) == -1) {
                        imageList.add(cellButton.imageURL);
                    }
                }
            }
        }
        return imageList;
    }
}
