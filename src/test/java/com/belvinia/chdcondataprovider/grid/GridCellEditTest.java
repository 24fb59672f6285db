/*
 * Drives DialogEditCell on the grid from GridTestBase: a click on a cell in layout mode opens the
 * dialog, the test sets group, type, name, size, colour, image or macro list, and OK writes the
 * result into the cell data read back with cellData. It covers new buttons in an empty slot,
 * deletion after confirmation, macro templates from raw resources, the custom macro editor and its
 * checks, the colour picker with its recent colours, the system image picker with the image moved
 * on save, and refusals for lack of space, a second operator display and a too-large department
 * number.
 */
package com.belvinia.chdcondataprovider.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.controls.MacroAutoCompleteTextView;
import com.belvinia.chdcondataprovider.controls.SeekBarView;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.cells.data.CellButton;
import com.belvinia.chdcondataprovider.grid.cells.data.CellEcroEvent;
import com.belvinia.chdcondataprovider.grid.menus.GridEditMenu;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;

import storage.ImageStorage;

/** Editing one cell through DialogEditCell, opened by a click on the grid. */
@RunWith(RobolectricTestRunner.class)
public class GridCellEditTest extends GridTestBase {

    /**
     * The click only shows the dialog fragment after idle; the view returned belongs to the
     * fragment tagged DialogEditCell.
     */
    private View openCell(int x, int y) {
        cellAt(x, y).itemView.performClick();
        idle();
        return dialog("DialogEditCell").getView();
    }

    private static void chooseType(View dialog, String group, String type) {
        // The group spinner is set before the type spinner, the order every test here uses.
        select(dialog.findViewById(R.id.item_group_id), group);
        select(dialog.findViewById(R.id.item_type), type);
    }

    private Cell cellData(int x, int y) {
        return cellAt(x, y).getCell().getCellData();
    }

    @Test
    public void newFunctionButtonOnAnEmptySlot() {
        openLayoutMode(true);
        // (4, 3) is the empty slot these tests fill; (1, 2) holds a department button, as the
        // colour test asserts.
        View dialog = openCell(4, 3);
        chooseType(dialog, "FUNCTIONS", "SUBTOTAL");
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("Sub");
        ((SeekBarView) dialog.findViewById(R.id.seekBarSizeX)).setProgress(2);
        click(dialog, R.id.btn_edit_cell_ok);
        CellEcroEvent cell = (CellEcroEvent) cellData(4, 3);
        assertEquals("Sub", cell.name);
        assertEquals(2, cell.sizeX);
        assertEquals(Cell.EcroItemType.SUBTOTAL, cell.getEcroItemType());
        // A SUBTOTAL button gets an output event whose data1 is KEY_SUBTOTAL.
        assertEquals("KEY_SUBTOTAL", cell.ecroEventsOut[0].data1);
    }

    @Test
    public void nameTypedBeforeChoosingTheTypeIsKept() {
        openLayoutMode(true);
        View dialog = openCell(4, 3);
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("Sub");
        // Choosing the type after the name is typed must not replace the name.
        chooseType(dialog, "FUNCTIONS", "SUBTOTAL");
        click(dialog, R.id.btn_edit_cell_ok);
        assertEquals("Sub", cellData(4, 3).name);
    }

    @Test
    public void deleteAfterConfirmationLeavesAnEmptySlot() {
        openLayoutMode(true);
        View dialog = openCell(1, 2);
        click(dialog, R.id.btn_edit_cell_delete);
        // Delete only asks first; the slot is emptied once the positive button of the confirmation
        // is clicked and the looper idles.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Cell.Type.EMPTY, cellData(1, 2).getType());
    }

    @Test
    public void macroButtonTakesItsTemplateFromTheRawResource() throws Exception {
        openLayoutMode(true);
        View dialog = openCell(4, 3);
        chooseType(dialog, "MACROS", "VOID_ALL");
        click(dialog, R.id.btn_edit_cell_ok);
        CellEcroEvent cell = (CellEcroEvent) cellData(4, 3);
        assertEquals(Cell.EcroItemType.VOID_ALL, cell.getEcroItemType());
        JsonObject template = new Gson().fromJson(new InputStreamReader(
                activity.getResources().openRawResource(R.raw.void_all)), JsonObject.class);
        // Only the number of output events is compared with the void_all raw template, not their
        // contents.
        assertEquals(template.getAsJsonArray("ecroEventsOut").size(), cell.ecroEventsOut.length);
    }

    @Test
    public void customMacroIsCheckedThenKept() {
        openLayoutMode(true);
        View dialog = openCell(4, 3);
        chooseType(dialog, "CUSTOM MACROS", "EDIT_MACROS");
        click(dialog, R.id.btn_edit_macros);
        Dialog macros = ShadowDialog.getLatestDialog();
        View root = macros.getWindow().getDecorView();
        // An empty macro list is refused with the minimum-count toast.
        click(root, R.id.edit_macro_btn_confirm);
        assertEquals("A macro needs at least 1 function(s)", ShadowToast.getTextOfLatestToast());
        click(root, R.id.edit_macro_btn_add);
        // One added but empty row is refused with the empty-function message.
        click(root, R.id.edit_macro_btn_confirm);
        assertEquals(activity.getString(R.string.error_msg_macro_cannot_contain_empty_fuction),
                ShadowToast.getTextOfLatestToast());

        RecyclerView list = root.findViewById(R.id.macros_list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ((MacroAutoCompleteTextView) row.findViewById(R.id.device)).setData("Keyboard");
        ((MacroAutoCompleteTextView) row.findViewById(R.id.action)).setData("KeyFunc");
        ((MacroAutoCompleteTextView) row.findViewById(R.id.data1)).setData("KEY_NS");
        // Duplicating the filled row gives two identical events, so the stored list has 2 entries
        // with KEY_NS at index 1.
        click(row, R.id.duplicateImageBtn);
        click(root, R.id.edit_macro_btn_confirm);
        // A valid list closes the macro dialog; the cell only changes when the cell dialog's OK is
        // clicked.
        assertFalse(macros.isShowing());
        click(dialog, R.id.btn_edit_cell_ok);

        CellEcroEvent cell = (CellEcroEvent) cellData(4, 3);
        assertEquals(2, cell.ecroEventsOut.length);
        assertEquals("KEY_NS", cell.ecroEventsOut[1].data1);
        assertEquals(Cell.EcroItemType.EDIT_MACROS, cell.getEcroItemType());
    }

    @Test
    public void macroEditorLeavesAMissingEventFieldEmpty() {
        openLayoutMode(true);
        View dialog = openCell(4, 3);
        chooseType(dialog, "MACROS", "VOID_ALL");
        click(dialog, R.id.btn_edit_cell_ok);
        dialog = openCell(4, 3);
        chooseType(dialog, "CUSTOM MACROS", "EDIT_MACROS");
        click(dialog, R.id.btn_edit_macros);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View row = ((RecyclerView) root.findViewById(R.id.macros_list)).findViewHolderForAdapterPosition(0).itemView;
        // VOID_ALL's first event has no data2; the editor shows it as an empty string.
        assertEquals("", ((MacroAutoCompleteTextView) row.findViewById(R.id.data2)).getData());
        click(root, R.id.edit_macro_btn_confirm);
        click(dialog, R.id.btn_edit_cell_ok);
        // After confirming, the missing field is still null in the cell, not turned into an empty
        // string.
        assertNull(((CellEcroEvent) cellData(4, 3)).ecroEventsOut[0].data2);
    }

    @Test
    public void colourFromThePickerAndImageFromTheSystemPicker() {
        openLayoutMode(true);
        View dialog = openCell(1, 2);
        click(dialog, R.id.btn_pick_color);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((RadioButton) picker.findViewById(R.id.grid_preset_blue)).setChecked(true);
        click(picker.getWindow().getDecorView(), R.id.btn_color_picker_ok);
        // The recent-colours list in the picker shows exactly as many entries as the
        // RECENT_COLOURS preferences hold.
        SharedPreferences recent = activity.getSharedPreferences("RECENT_COLOURS", 0);
        assertEquals(recent.getAll().size(), ((RecyclerView) picker.findViewById(R.id.recyclerViewColorHolder)).getAdapter().getItemCount());

        click(dialog, R.id.image_text_edit);
        // The image button starts the system content picker for a result; the test answers it with
        // a content URI under the layoutProvider images path.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.belvinia.ecroandroid.layoutProvider/images/cola.png")));
        idle();
        click(dialog, R.id.btn_edit_cell_ok);

        CellButton cell = (CellButton) cellData(1, 2);
        // The low 24 bits are masked on both sides, so only red, green and blue are compared and
        // the alpha byte may differ.
        assertEquals(activity.getColor(R.color.grid_color_blue) & 0xFFFFFF, cell.getBackgroundColor() & 0xFFFFFF);
        assertEquals("cola.png", cell.imageURL);
        assertEquals(Cell.EcroItemType.DEPT_BUTTON, ((CellEcroEvent) cell).getEcroItemType());

        // Saving moves the button's image from the local folder to the point-of-sale app
        File local = new File(ImageStorage.getImageDirectory(), "cola.png");
        assertTrue(local.exists());
        drawerMenu(GridEditMenu.SAVE_LAYOUTS_ID);
        assertFalse(local.exists());
        // After saving, the local copy is gone and the point-of-sale app's provider returns one
        // row for cola.png.
        assertEquals(1, activity.getContentResolver().query(Uri.parse(
                "content://com.belvinia.ecroandroid.layoutProvider/images/cola.png"), null, null, null, null).getCount());
    }

    @Test
    public void checksOfSpaceOperatorDisplayAndDepartmentDigits() {
        openLayoutMode(true);
        View dialog = openCell(4, 3);
        // A CLEAR button of 3 by 2 cells placed at (4, 3) does not fit in the free space, so OK is
        // refused.
        chooseType(dialog, "FUNCTIONS", "CLEAR");
        ((SeekBarView) dialog.findViewById(R.id.seekBarSizeX)).setProgress(3);
        ((SeekBarView) dialog.findViewById(R.id.seekBarSizeY)).setProgress(2);
        click(dialog, R.id.btn_edit_cell_ok);
        assertEquals(activity.getString(R.string.not_enough_empty_space), ShadowToast.getTextOfLatestToast());

        ((SeekBarView) dialog.findViewById(R.id.seekBarSizeX)).setProgress(1);
        ((SeekBarView) dialog.findViewById(R.id.seekBarSizeY)).setProgress(1);
        // Back to 1 by 1, OPERATOR_DISPLAY is refused because the layout already has one.
        chooseType(dialog, "OTHER", "OPERATOR_DISPLAY");
        click(dialog, R.id.btn_edit_cell_ok);
        assertEquals(activity.getString(R.string.multiple_operator_displays_are_not_allowed),
                ShadowToast.getTextOfLatestToast());

        chooseType(dialog, "BUTTONS", "DEPT_BUTTON");
        ((AutoCompleteTextView) dialog.findViewById(R.id.auto_complete)).setText("123");
        click(dialog, R.id.btn_edit_cell_ok);
        assertEquals(activity.getString(R.string.dept_number_exceed_max_value), ShadowToast.getTextOfLatestToast());
        assertEquals(Cell.Type.EMPTY, cellData(4, 3).getType());
    }
}
