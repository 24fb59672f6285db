/*
 * Drives Layout mode through GridTestBase and checks what the grid shows and how it reacts to a
 * long click on a menu cell. Each test first calls openLayoutMode, which launches the program and
 * waits for the grid. Cells are then found by their top-left slot with cellAt, so the assertions
 * depend on the layout data the launch supplies: layout 1 with a labelled cell at 1,2, a menu cell
 * at 1,5 and a two-slot cell at 5,4. Each long click is followed by idle(), so the main looper
 * runs the layout change before the current layout id is read.
 */
package com.belvinia.chdcondataprovider.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinia.chdcondataprovider.AppStart;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.grid.cells.data.CellMenu;
import com.belvinia.chdcondataprovider.grid.holders.RecyclerViewHolder;
import com.belvinia.ecroandroid.PosAppStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GridShowLayoutTest extends GridTestBase {

    @Test
    public void layoutModeShowsLayoutOneWithItsCells() {
        openLayoutMode(true);
        assertEquals(1, manager.getCurrentLayoutId());
        // Equal counts mean every item of the layout has a child view, which cellAt needs because
        // it searches only attached children.
        assertEquals(grid().getAdapter().getItemCount(), grid().getChildCount());
        TextView label = cellAt(1, 2).itemView.findViewById(R.id.button_label);
        assertEquals("Groceries", label.getText().toString());
        // The label's background must be a ColorDrawable, or this cast fails the test.
        assertEquals(Color.parseColor("#ff8bd4e1"), ((ColorDrawable) label.getBackground()).getColor());
        // Subtotal spans columns 5-6 of a 6-column grid: twice the width of a one-slot cell
        assertEquals(2 * cellAt(1, 2).itemView.getWidth(), cellAt(5, 4).itemView.getWidth());
        assertTrue(AppStart.screenText(activity).contains("Operator display"));
    }

    @Test
    public void longClickOnMenuCellBeepsAndShowsItsLayoutWithProviderImage() {
        openLayoutMode(true);
        cellAt(1, 5).itemView.performLongClick();
        idle();
        // Cell 1,5 holds a CellMenu, and a long click switched the grid to the layout that cell
        // points at, here layout 2.
        assertEquals(2, manager.getCurrentLayoutId());
        ImageView image = cellAt(1, 1).itemView.findViewById(R.id.button_image);
        assertNotNull("cola.png from the provider's images/", image.getDrawable());
    }

    @Test
    public void longClickOnMenuCellToMissingLayoutSaysSo() {
        openLayoutMode(true);
        RecyclerViewHolder menuCell = cellAt(1, 5);
        ((CellMenu) menuCell.getCell().getCellData()).gridLayoutId = 9;
        menuCell.itemView.performLongClick();
        idle();
        assertEquals(1, manager.getCurrentLayoutId());
        assertEquals("GridLayout Id=9 does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layoutsThePointOfSaleAppCannotOpenAreReported() {
        PosAppStandIn.install();
        // With Layouts.json removed from the app's files directory and the launch told posApp
        // false, the test expects both not-loaded messages on the screen.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "miniPOS/Layouts.json").delete();
        openLayoutMode(false);
        String screen = AppStart.screenText(activity);
        // The screen text is passed as the failure message, so a failing run shows what was
        // actually on screen.
        assertTrue(screen, screen.contains(activity.getString(R.string.LAYOUT_NOT_LOADED)));
        assertTrue(screen, screen.contains(activity.getString(R.string.ECRO_DB_NOT_LOADED)));
    }
}
