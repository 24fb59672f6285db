package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.belvinia.chdcondataprovider.controls.TableHeaderView;
import com.belvinia.chdcondataprovider.fragments.MultiRecordViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Multi-record sections: the record list, its record form, add, edit, delete, views and search. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    @Test
    public void addTakesTheDefaultsAndTheFirstFreeNumber() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("Departments");
        s.click(R.id.fbAdd);

        assertTrue(s.dialog().isShowing());
        // Only the adjust bits of softInputMode are compared, since the state bits share the same
        // field.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                s.dialog().getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // With departments 1 to 3 taken, the form proposes 4 as the first free number.
        assertNotNull(CoreScreen.find(s.dialogRoot(), "4"));
        s.type(s.dialogRoot(), "Name", "Bakery");
        s.click(s.dialogRoot(), R.id.btn_ok);

        assertEquals("Update successful", ShadowToast.getTextOfLatestToast());
        // Fields the user did not touch take the section's defaults: price 0.00, tax group 1,
        // active 1.
        assertTrue(CoreScreen.records("DeptTable").contains(
                "{\"number\":\"4\",\"name\":\"Bakery\",\"price\":\"0.00\",\"taxGroup\":\"1\",\"active\":\"1\""));
        assertTrue(s.text().contains("Bakery"));
    }

    @Test
    public void editSendsTheFormToThePointOfSaleApp() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("Departments");
        s.tapRow(s.activity.getWindow().getDecorView(), "Drinks");
        s.click(R.id.fbEdit);
        s.type(s.dialogRoot(), "Name", "Soft drinks");
        s.type(s.dialogRoot(), "Price", "1.5");
        s.click(s.dialogRoot(), R.id.btn_ok);

        // The price is stored as typed, "1.5", not reformatted to two decimals.
        assertTrue(CoreScreen.records("DeptTable").contains("{\"number\":\"2\",\"name\":\"Soft drinks\",\"price\":\"1.5\""));
        assertTrue(s.text().contains("Soft drinks"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRecord() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("Departments");
        s.tapRow(s.activity.getWindow().getDecorView(), "Tobacco");
        s.click(R.id.fbDelete);

        AlertDialog confirm = (AlertDialog) s.dialog();
        // The confirmation names the record as "number - name", here "3 - Tobacco".
        assertNotNull(CoreScreen.find(confirm.getWindow().getDecorView(), "3 - Tobacco"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.idle();

        assertFalse(CoreScreen.records("DeptTable").contains("Tobacco"));
        assertFalse(s.text().contains("Tobacco"));
    }

    @Test
    public void sectionThatKeepsItsRecordsOffersNoDelete() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("Tenders");

        assertEquals(View.GONE, s.activity.findViewById(R.id.fbDelete).getVisibility());
    }

    @Test
    public void refusedValueShowsTheUpdateErrorsAndKeepsTheForm() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("PLUs");
        s.tapRow(s.activity.getWindow().getDecorView(), "Bread");
        s.click(R.id.fbEdit);
        s.type(s.dialogRoot(), "Number", "1001");
        s.click(s.dialogRoot(), R.id.btn_ok);

        assertEquals("Record 1001\nUpdate errors:\nRecord does not exist,  field number",
                ShadowToast.getTextOfLatestToast());
        // On refusal the form stays open for correction, and nothing is written to the provider.
        assertTrue(s.dialog().isShowing());
        assertFalse(CoreScreen.records("PluTable").contains("1001"));
    }

    @Test
    public void tableViewIsKeptForTheNextVisit() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("PLUs");
        s.menu(R.id.action_change_view);

        assertTrue(s.activity.findViewById(R.id.header_layout) != null
                && ((android.view.ViewGroup) s.activity.findViewById(R.id.header_layout)).getChildAt(0) instanceof TableHeaderView);
        // Switching to the table view stores 1 under CURRENT_LAYOUT_TYPE, so the next section
        // opens with the table header as well.
        assertEquals(1, s.activity.getSharedPreferences("CURRENT_LAYOUT_TYPE", Context.MODE_PRIVATE)
                .getInt("CURRENT_LAYOUT_TYPE", 0));

        s.openSection("Departments");
        assertTrue(((android.view.ViewGroup) s.activity.findViewById(R.id.header_layout)).getChildAt(0) instanceof TableHeaderView);
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("PLUs");
        // The list fragment in the content area is called directly, so the search does not depend
        // on a search widget being shown.
        MultiRecordViewFragment<?> list = (MultiRecordViewFragment<?>)
                ((MainActivity) s.activity).getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // Lower-case "cola" matches "Cola 0.5l", so the filter ignores case; one row remains and
        // Bread is filtered out.
        list.onQueryTextChange("cola");
        s.idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(s.text().contains("Cola 0.5l"));
        assertFalse(s.text().contains("Bread"));
    }

    @Test
    public void addIsRefusedAtTheSectionsMaximum() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("Tenders");
        // Five adds; the fifth must get number 8 for the assertion below to hold.
        for (int i = 4; i <= 8; i++) {
            s.click(R.id.fbAdd);
            s.type(s.dialogRoot(), "Name", "Tender " + i);
            s.click(s.dialogRoot(), R.id.btn_ok);
        }
        assertTrue(CoreScreen.records("TenderTable").contains("\"number\":\"8\",\"name\":\"Tender 8\""));

        // Once 8 tenders exist, the add button gives a toast and opens no form.
        s.click(R.id.fbAdd);
        assertEquals("The maximum number of records is reached", ShadowToast.getTextOfLatestToast());
        assertFalse(s.dialog().isShowing());
    }

    @Test
    public void linkedRecordIsPickedFromTheSuggestions() throws Exception {
        // A tall screen keeps the Linked PLU row laid out in the form's RecyclerView, where find
        // can reach it.
        CoreScreen s = new CoreScreen("h1600dp");
        s.openSection("PLUs");
        s.tapRow(s.activity.getWindow().getDecorView(), "Bread");
        s.click(R.id.fbEdit);
        android.widget.AutoCompleteTextView linked = s.field(s.dialogRoot(), "Linked PLU").findViewById(R.id.auto_complete);
        // A PLU with no link shows the entry 0, "<None>".
        assertEquals("0 - <None>", linked.getText().toString());
        linked.setText("milk");
        s.idle();

        assertEquals(1, linked.getAdapter().getCount());
        assertEquals("2 - Milk 1l", linked.getAdapter().getItem(0).toString());
        // Calls the item listener for the single suggestion directly; the null parent and view are
        // not used for the choice.
        linked.getOnItemClickListener().onItemClick(null, null, 0, 0);
        s.click(s.dialogRoot(), R.id.btn_ok);
        // Bread's other fields are unchanged, and linkedPlu now holds 2, the number of Milk 1l.
        assertTrue(CoreScreen.records("PluTable").contains("\"name\":\"Bread\",\"barcode\":\"4001234567890\",\"price\":\"2.49\",\"dept\":\"1\",\"linkedPlu\":\"2\""));
    }

    @Test
    public void keyFieldTakesTheKeyTouchedToTheReader() throws Exception {
        CoreScreen s = new CoreScreen();
        s.openSection("Clerks");
        s.tapRow(s.activity.getWindow().getDecorView(), "Anna");
        s.click(R.id.fbEdit);
        android.widget.EditText key = s.field(s.dialogRoot(), "Clerk key").findViewById(R.id.field_textName);
        // The key field must have focus to receive the value the reader sends.
        key.requestFocus();
        ContentValues touched = new ContentValues();
        touched.put("JSONSTR", "0A1B2C3D4E5F");
        RuntimeEnvironment.getApplication().getContentResolver().update(
                Uri.parse("content://com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider/dallasKey"),
                touched, null, null);
        // Waits before idling so the app has time to pick up the new key and post the text into
        // the focused field.
        Thread.sleep(1200);
        s.idle();

        assertEquals("0A1B2C3D4E5F", key.getText().toString());
        s.click(s.dialogRoot(), R.id.btn_ok);
        assertTrue(CoreScreen.records("ClerkTable").contains("\"name\":\"Anna\",\"code\":\"1111\",\"key\":\"0A1B2C3D4E5F\""));
    }
}
