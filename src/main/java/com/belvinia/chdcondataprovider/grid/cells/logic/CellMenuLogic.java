/*
 * Menu cells switch the grid to their target layout on long click, after checking that the layout
 * exists. This override does not call super, so a long click on a menu cell never runs onClick.
 */
package com.belvinia.chdcondataprovider.grid.cells.logic;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.grid.cells.data.CellMenu;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerBase;

public class CellMenuLogic extends CellEcroEventLogic<CellMenu> {
    private static String Tag = "CellMenuLogic";

    public CellMenuLogic(CellMenu cellData) {
        super(cellData);
    }

    @Override
    public boolean onLongClick() {

        GridLayoutsManagerBase manager = getGridLayoutManager();

        if (manager != null) {

            // An unknown layout id is reported with a long toast and an error log entry, and the
            // layout is not switched.
            if (manager.layoutExists(mCellData.gridLayoutId)) {

                // The cursor from this query is never read, only closed, and a null result is
                // tolerated.
                Cursor beepCursor = ConfDataProviderApplication.getAppContext().getContentResolver().query(
                        Uri.parse("content://com.belvinia.ecroandroid.layoutProvider/beep/"), null, null, null, null);
                if (beepCursor != null) {
                    beepCursor.close();
                }

                manager.switchToLayout(mCellData.gridLayoutId);

                return true;
            } else {
                String errorText = "GridLayout Id=" + mCellData.gridLayoutId + " does not exist";
                Toaster.ShowLong(ConfDataProviderApplication.getAppContext(), errorText);
                Log.e(Tag, errorText);
            }
        }

        // Every path, including a missing manager or layout, reports the long click as handled.
        return true;
    }
}
