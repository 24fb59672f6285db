/*
 * Drives the drawer's layout menu through the dialog fragment tagged DialogEditLayout: selecting,
 * adding, copying, editing, deleting and saving layouts, then checks the result through the grid
 * layout manager kept by GridTestBase and the layouts stored in the point-of-sale app's provider.
 * The fixture starts with layout 1, named Main and 6 columns wide, and layout 2, whose cell at (1,
 * 1) uses the image cola.png. currentEventTypes reads the event cells of the layout the adapter
 * shows, so a switch of layout changes what it returns.
 */
package com.belvinia.chdcondataprovider.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.MainActivity;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.controls.SeekBarView;
import com.belvinia.chdcondataprovider.grid.adapters.GridAdapter;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.cells.data.CellEcroEvent;
import com.belvinia.chdcondataprovider.grid.dialogs.DialogEditLayout;
import com.belvinia.chdcondataprovider.grid.menus.GridEditMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The drawer's layout menu: select, add, copy, edit, delete and save, through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GridLayoutMenuTest extends GridTestBase {
    private static final String TAG = "DialogEditLayout";

    /**
     * The drawer item opens the DialogEditLayout fragment; its Dialog is returned so views can be
     * looked up in it.
     */
    private Dialog openLayoutDialog(int menuValue) {
        drawerMenu(menuValue);
        return dialog(TAG).getDialog();
    }

    private ArrayList<Cell.EcroItemType> currentEventTypes() {
        ArrayList<Cell.EcroItemType> types = new ArrayList<>();
        // Types are collected in the adapter's stored order of event cells.
        for (CellEcroEvent cell : ((GridAdapter) grid().getAdapter()).getGridLayoutData().cellsEcroEvent)
            types.add(cell.getEcroItemType());
        return types;
    }

    @Test
    public void selectLayoutShowsTheChosenOne() {
        openLayoutMode(true);
        Dialog dialog = openLayoutDialog(GridEditMenu.LAYOUT_LIST_ID);
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // List position 1 is the second layout, whose id is 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        assertEquals(2, manager.getCurrentLayoutId());
    }

    @Test
    public void addedLayoutIsSavedToThePointOfSaleAppAndReadsBack() throws Exception {
        openLayoutMode(true);
        Dialog dialog = openLayoutDialog(GridEditMenu.ADD_LAYOUT_ID);
        // The proposed id is 3, the next after the existing layouts 1 and 2.
        assertEquals("3", ((EditText) dialog.findViewById(R.id.field_textId)).getText().toString());
        ((EditText) dialog.findViewById(R.id.field_textName)).setText("Snacks");
        click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        assertEquals(3, manager.getCurrentLayoutId());
        assertEquals("Snacks", manager.getCurrentLayoutName());

        drawerMenu(GridEditMenu.SAVE_LAYOUTS_ID);
        assertEquals(activity.getString(R.string.layouts_saved), ShadowToast.getTextOfLatestToast());
        // Saving writes the new layout to the provider, where its name appears in the stored JSON.
        assertTrue(providerLayouts().contains("\"name\":\"Snacks\""));

        // Reloading from the provider must still give layout 3, and layout 1's first event cell
        // must still be a department button.
        manager.loadGridLayouts(activity);
        idle();
        assertTrue(manager.layoutExists(3));
        manager.switchToLayout(1);
        assertEquals(Cell.EcroItemType.DEPT_BUTTON, currentEventTypes().get(0));
    }

    @Test
    public void copyCanLeaveOutPluAndDepartmentButtons() {
        openLayoutMode(true);
        Dialog dialog = openLayoutDialog(GridEditMenu.COPY_LAYOUT_ID);
        ((CheckBox) dialog.findViewById(R.id.field_checkbox)).setChecked(true);
        click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        assertEquals(3, manager.getCurrentLayoutId());
        // A copy takes the source name with (copy) appended and the next free id, 3.
        assertEquals("Main (copy)", manager.getCurrentLayoutName());
        assertFalse(currentEventTypes().contains(Cell.EcroItemType.DEPT_BUTTON));
        assertFalse(currentEventTypes().contains(Cell.EcroItemType.PLU_BUTTON));
        assertTrue(currentEventTypes().contains(Cell.EcroItemType.SUBTOTAL));
        manager.switchToLayout(1);
        // Leaving buttons out of the copy does not touch the source layout.
        assertTrue(currentEventTypes().contains(Cell.EcroItemType.PLU_BUTTON));
    }

    @Test
    public void editRefusesASizeThatCutsCells() {
        openLayoutMode(true);
        Dialog dialog = openLayoutDialog(GridEditMenu.RENAME_LAYOUT_ID);
        ((EditText) dialog.findViewById(R.id.field_textName)).setText("Front");
        ((SeekBarView) dialog.findViewById(R.id.seekBarGridColumns)).setProgress(4);
        click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        assertEquals("Unable to resize the layout!", ShadowToast.getTextOfLatestToast());
        assertEquals(6, manager.getCurrentLayoutSize().getWidth());

        ((SeekBarView) dialog.findViewById(R.id.seekBarGridColumns)).setProgress(8);
        // With 8 columns the resize fits; the green preset is stored as the colour string
        // #FF43A047.
        click(dialog.getWindow().getDecorView(), R.id.buttonBgColor);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((RadioButton) picker.findViewById(R.id.grid_preset_green)).setChecked(true);
        click(picker.getWindow().getDecorView(), R.id.btn_color_picker_ok);
        click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        assertEquals("#FF43A047", manager.getCurrentLayoutBackgroundColor());
        assertEquals(8, manager.getCurrentLayoutSize().getWidth());
        assertEquals("Front", manager.getCurrentLayoutName());
    }

    @Test
    public void editDialogRestoredInANewProcessShowsTheLayout() {
        openLayoutMode(true);
        openLayoutDialog(GridEditMenu.RENAME_LAYOUT_ID);
        // A new process starts with the dialog's static manager unset.
        ReflectionHelpers.setStaticField(DialogEditLayout.class, "mGridLayoutManager", null);
        controller.recreate();
        activity = (MainActivity) controller.get();
        idle();
        assertEquals("Main", ((EditText) dialog(TAG).getDialog().findViewById(R.id.field_textName)).getText().toString());
    }

    @Test
    public void deleteKeepsLayoutOneAndRemovesAnother() {
        openLayoutMode(true);
        // Layout 1 can never be deleted; it stays after the refusal.
        click(openLayoutDialog(GridEditMenu.DELETE_LAYOUT_ID).getWindow().getDecorView(), R.id.btn_ok);
        assertEquals("Cannot delete initial layout!", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.layoutExists(1));

        manager.switchToLayout(2);
        // Deleting layout 2 removes it and makes layout 1 current.
        click(openLayoutDialog(GridEditMenu.DELETE_LAYOUT_ID).getWindow().getDecorView(), R.id.btn_ok);
        assertFalse(manager.layoutExists(2));
        assertEquals(1, manager.getCurrentLayoutId());
    }

    @Test
    public void saveDropsImagesNoButtonUses() throws Exception {
        openLayoutMode(true);
        manager.switchToLayout(2);
        idle();
        // The cell at (1, 1) of layout 2 is deleted after confirmation, leaving no button in the
        // fixture that uses cola.png.
        cellAt(1, 1).itemView.performClick();
        idle();
        click(dialog("DialogEditCell").getView(), R.id.btn_edit_cell_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        drawerMenu(GridEditMenu.SAVE_LAYOUTS_ID);
        Cursor images = activity.getContentResolver().query(
                Uri.parse("content://com.belvinia.ecroandroid.layoutProvider/images/*"), null, null, null, null);
        // Saving drops images no button refers to, so the images query returns no rows and the
        // stored layouts no longer mention cola.png.
        assertEquals(0, images.getCount());
        assertFalse(providerLayouts().contains("cola.png"));
    }
}
