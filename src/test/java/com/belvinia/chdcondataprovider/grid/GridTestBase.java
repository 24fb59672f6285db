/*
 * Starts the program through AppStart, opens Layout mode from the options menu, and offers helpers
 * that the grid tests use to find cells and drive the drawer, dialogs and spinners. Robolectric
 * runs main-looper work only when told, so every helper that triggers UI work ends with idle().
 * openLayoutMode must run first, because activity, grid() and the helpers built on it all read the
 * activity it stores. tearDown takes that activity through pause, stop and destroy after each
 * test.
 */
package com.belvinia.chdcondataprovider.grid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.AppStart;
import com.belvinia.chdcondataprovider.MainActivity;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.data.Access.Provider.GridLayoutsProvider;
import com.belvinia.chdcondataprovider.grid.adapters.GridEditLayoutAdapter;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.holders.RecyclerViewHolder;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.Scanner;

/** Starts the program through AppStart and opens Layout mode as a user does (the Layout_Mode menu item). */
abstract class GridTestBase {
    /**
     * Null until openLayoutMode runs; tearDown skips the shutdown in that case.
     */
    ActivityController<?> controller;
    MainActivity activity;
    /**
     * Taken from getInstance when the test object is created; the tests read the current layout id
     * from it.
     */
    final GridLayoutsManagerEdit manager = GridLayoutsManagerEdit.getInstance();

    void openLayoutMode(boolean posApp) {
        try {
            // The ClassNotFoundException that launch declares is rethrown unchecked, so test
            // methods need no throws clause.
            controller = AppStart.launch(null, posApp, null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        activity = (MainActivity) controller.get();
        shadowOf(activity).clickMenuItem(R.id.Layout_Mode);
        idle();
        // The departments that the grid shows load on a thread of their own; then the grid appears.
        for (int i = 0; posApp && grid() == null && i < 500; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; each later sleep then throws at once, so the
                // remaining rounds pass quickly.
                Thread.currentThread().interrupt();
            }
            idle();
        }
    }

    static void idle() {
        // Runs the tasks due on the main looper at the current time, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    RecyclerView grid() {
        // Null until Layout mode has shown the grid.
        return activity.findViewById(R.id.grid_recycler_view);
    }

    /** The shown cell whose top-left slot is x, y. */
    RecyclerViewHolder cellAt(int x, int y) {
        RecyclerView grid = grid();
        // Only attached children are searched, so a cell scrolled off screen is reported as
        // missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerViewHolder holder = (RecyclerViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
            Cell cell = holder.getCell().getCellData();
            // Cells match on their top-left slot only. A cell covering 5,4 and 6,4 is found at 5,4
            // but not at 6,4.
            if (cell.x == x && cell.y == y)
                return holder;
        }
        throw new AssertionError("no cell at " + x + "," + y);
    }

    /** Taps the entry of the drawer's layout menu that has this value (GridEditMenu, 1 to 6). */
    void drawerMenu(int value) {
        RecyclerView list = activity.findViewById(R.id.nav_view).findViewById(R.id.recycler_view);
        GridEditLayoutAdapter adapter = (GridEditLayoutAdapter) list.getAdapter();
        // getPosition maps the menu value to an adapter position. If that row is not laid out,
        // findViewHolderForAdapterPosition returns null and the test ends with a
        // NullPointerException.
        list.findViewHolderForAdapterPosition(adapter.getPosition(value)).itemView.performClick();
        idle();
    }

    DialogFragment dialog(String tag) {
        // Returns null when no fragment has that tag; the cast fails if the fragment found is not
        // a DialogFragment.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Picks the spinner entry whose text is given, as a user's tap does. */
    static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            String item = spinner.getAdapter().getItem(i).toString();
            // Accepts the exact text or an entry ending in "- " plus the text, so "Drinks" matches
            // both "Drinks" and "3 - Drinks".
            if (item.equals(text) || item.endsWith("- " + text)) {
                spinner.setSelection(i);
                AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
                // The listener is called directly so the selection takes effect now, as after a
                // tap. It must be set, or this line throws.
                listener.onItemSelected(spinner, spinner.getSelectedView(), i, spinner.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The Layouts document as the point-of-sale app has it now. */
    static String providerLayouts() throws Exception {
        // try-with-resources closes the scanner and the stream even when reading fails.
        try (InputStream in = ConfDataProviderApplication.getAppContext().getContentResolver()
                .openInputStream(GridLayoutsProvider.LayoutUri); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // document as one token. An empty document makes next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
