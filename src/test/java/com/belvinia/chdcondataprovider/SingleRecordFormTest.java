/*
 * Exercises single-record sections of the editor against the point-of-sale content provider:
 * editing fields of the SystemTable record and confirming or cancelling, each kind of field
 * editor, the stored texts of checkbox and radio rows, a refused value, a password-protected
 * section with a confirmation prompt, and a section without data. Stored results are read back as
 * JSON text through CoreScreen.records, so assertions check substrings of that JSON. One test
 * calls Utils.collectDirsWithFileSuffix directly on a temporary folder tree.
 */
package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvinia.androidlib.File.Utils;
import com.belvinia.chdcondataprovider.controls.DateEditView;
import com.belvinia.chdcondataprovider.fragments.EmptyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Single-record sections: the form, its field editors, confirm and cancel; protected and empty sections. */
@RunWith(RobolectricTestRunner.class)
public class SingleRecordFormTest {

    @Test
    public void confirmSendsOnlyTheChangedFields() throws Exception {
        CoreScreen s = new CoreScreen();
        View root = s.activity.getWindow().getDecorView();
        // Meanwhile the point-of-sale app changes another field of the record.
        ContentValues values = new ContentValues();
        // The update goes to the provider before the form is edited, so the form holds an older
        // copy; confirm must send only shopName for the header line written here to survive.
        values.put("JSONSTR", "{\"SystemTable\":[{\"header\":{\"line1\":\"Changed at the till\"}}]}");
        RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse(
                "content://com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider/sectionData/SystemTable"),
                values, null, new String[]{"password0="});

        s.type(root, "Shop name", "Big Shop");
        s.click(R.id.confirm_btn);

        // Both values must be present: the typed shop name and the header line from the provider
        // update.
        String record = CoreScreen.records("SystemTable");
        assertTrue(record.contains("\"shopName\":\"Big Shop\""));
        assertTrue(record.contains("\"line1\":\"Changed at the till\""));
    }

    @Test
    public void cancelBringsTheValuesBack() throws Exception {
        CoreScreen s = new CoreScreen();
        View root = s.activity.getWindow().getDecorView();
        s.type(root, "Shop name", "Big Shop");
        // Cancel comes after typing, so it has an unsaved change to undo.
        s.click(R.id.cancel_btn);

        EditText shopName = s.field(s.activity.getWindow().getDecorView(), "Shop name").findViewById(R.id.field_textName);
        // Cancel has to restore both the shown text and the stored record to Corner Shop; the next
        // assertion checks the stored side.
        assertEquals("Corner Shop", shopName.getText().toString());
        assertTrue(CoreScreen.records("SystemTable").contains("\"shopName\":\"Corner Shop\""));
    }

    @Test
    public void fieldEditorsWriteTheirValues() throws Exception {
        CoreScreen s = new CoreScreen("h1600dp");
        View root = s.activity.getWindow().getDecorView();
        // A checkbox click is stored as the text 1, as asserted below.
        s.field(root, "Advanced mode").findViewById(R.id.field_checkbox).performClick();
        // Clicking Round up sets roundUp to 1 and leaves roundDown and roundNone at 0, so the
        // radio rows act as one exclusive group.
        s.field(root, "Round up").findViewById(R.id.radioButton).performClick();
        EditText time = s.field(root, "Closing time").findViewById(R.id.field_textName);
        // Text written straight into the Editable that is not a time is refused, and the field
        // keeps its previous value 22:00.
        time.getText().replace(0, time.length(), "ab:cd");
        assertEquals("22:00", time.getText().toString());
        time.getText().replace(0, time.length(), "21:30");
        ((DateEditView) s.field(root, "Business date")).onDateSet(2027, 1, 3);
        s.click(R.id.confirm_btn);

        String record = CoreScreen.records("SystemTable");
        assertTrue(record, record.contains("\"advancedMode\":\"1\""));
        assertTrue(record, record.contains("\"roundUp\":\"1\",\"roundDown\":\"0\""));
        assertTrue(record, record.contains("\"roundNone\":\"0\""));
        assertTrue(record, record.contains("\"closingTime\":\"21:30\""));
        assertTrue(record, record.contains("\"businessDate\":\"2027.02.03\""));
    }

    @Test
    public void checkBoxAndRadioRowsShowTheirStoredTexts() throws Exception {
        CoreScreen s = new CoreScreen("h1600dp");
        View backup = s.field(s.activity.getWindow().getDecorView(), "Restore backup");
        // Checking Restore backup and setting its text to b.dat stores that text itself, not 1, as
        // the field's value.
        backup.findViewById(R.id.field_checkbox).performClick();
        ((TextView) backup.findViewById(R.id.field_auto_text_view)).setText("b.dat");
        s.click(R.id.confirm_btn);
        assertTrue(CoreScreen.records("SystemTable").contains("\"restoreBackup\":\"b.dat\""));
        // Switching to another section and back rebuilds System settings from the stored record,
        // so the checks below read the stored state.
        s.openSection("Departments");
        s.openSection("System settings");
        View root = s.activity.getWindow().getDecorView();

        View footer = s.field(root, "Receipt footer");
        // A radio row comes back checked with its stored text shown in its edit field.
        assertTrue(((CompoundButton) footer.findViewById(R.id.radio_button)).isChecked());
        assertEquals("Thank you!", ((EditText) footer.findViewById(R.id.field_textName)).getText().toString());
        backup = s.field(root, "Restore backup");
        assertTrue(((CompoundButton) backup.findViewById(R.id.field_checkbox)).isChecked());
        assertEquals("b.dat", ((TextView) backup.findViewById(R.id.field_auto_text_view)).getText().toString());
    }

    @Test
    public void backupFoldersBelowAFolderWithABackupAreCollected() throws Exception {
        File root = Files.createTempDirectory("backup").toFile();
        File day = new File(root, "2024-05-01");
        // Builds root/a.dat and root/2024-05-01/b.dat; the chain stops at the first step that
        // fails, and the assertion catches it.
        assertTrue(day.mkdir() && new File(day, "b.dat").createNewFile() && new File(root, "a.dat").createNewFile());
        // The file system lists the folder's own backup before its subfolder.
        File listed = new File(root.getPath()) {
            @Override
            public File[] listFiles() {
                return new File[]{new File(root, "a.dat"), day};
            }
        };
        ArrayList<File> folders = new ArrayList<>();
        Utils.collectDirsWithFileSuffix(listed, ".dat", folders);
        // The root appears once for a.dat, then the subfolder for b.dat, in that order; a repeated
        // root or a swapped order fails the equality.
        assertEquals(List.of(root, day), folders);
    }

    @Test
    public void refusedValueShowsTheUpdateError() throws Exception {
        CoreScreen s = new CoreScreen();
        // 25:99 passes input but is refused when the record is updated, so the form shows the
        // toast with the record index and field name.
        s.type(s.activity.getWindow().getDecorView(), "Closing time", "25:99");
        s.click(R.id.confirm_btn);

        assertEquals("Record 0\nUpdate errors:\nCannot update the field,  field closingTime",
                ShadowToast.getTextOfLatestToast());
        // The refused value is not stored; the record keeps 22:00.
        assertTrue(CoreScreen.records("SystemTable").contains("\"closingTime\":\"22:00\""));
    }

    @Test
    public void protectedSectionAsksAgainAfterAWrongPasswordAndConfirmsMarkedFields() throws Exception {
        CoreScreen s = new CoreScreen();
        s.menu(R.id.S_Mode);
        s.openSection("Fiscal memory");
        ((EditText) s.dialog().findViewById(R.id.dialog_password_edittext)).setText("9999");
        s.click(s.dialogRoot(), R.id.dialog_password_confirm_button);

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(s.dialog().isShowing());
        ((EditText) s.dialog().findViewById(R.id.dialog_password_edittext)).setText("1234");
        s.click(s.dialogRoot(), R.id.dialog_password_confirm_button);
        assertFalse(s.dialog().isShowing());

        s.type(s.activity.getWindow().getDecorView(), "Fiscal number", "DE123");
        s.click(R.id.confirm_btn);
        // Confirming a marked field shows this AlertDialog first; the record is only written after
        // its positive button is clicked.
        AlertDialog confirm = (AlertDialog) s.dialog();
        assertTrue(AppStart.screenText(s.activity).contains("The fiscal number is written to the fiscal memory. Continue?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.idle();

        // The record is read with the password1=1234 selection, the password just accepted.
        assertTrue(CoreScreen.records("FiscalTable", "password1=1234").contains("\"fiscalNumber\":\"DE123\""));
    }

    @Test
    public void sectionWithoutDataShowsAnEmptyPage() throws Exception {
        // Launched with no model and the +sw600dp configuration string; the section shown has no
        // data, so the content area holds an EmptyFragment instead of a form.
        android.app.Activity activity = AppStart.launch(null, true, "+sw600dp").get();

        assertTrue(AppStart.screenText(activity).contains("Device info"));
        assertTrue(((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content_layout) instanceof EmptyFragment);
    }
}
