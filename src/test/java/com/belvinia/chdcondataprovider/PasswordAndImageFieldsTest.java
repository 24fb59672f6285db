package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Changing a password field through its dialogs; opening, clearing and saving a logo field. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndImageFieldsTest {

    /**
     * Depth-first search that returns the first EditText under the view, or null when there is
     * none.
     */
    static EditText edit(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Types into the open password dialog and presses its OK button. */
    static void answer(CoreScreen s, String text) {
        // The password prompts are platform AlertDialogs, so the positive button is reached
        // through getButton.
        AlertDialog dialog = (AlertDialog) s.dialog();
        edit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.idle();
    }

    /**
     * Switches to S mode and opens Passwords, which first asks for a password in its own dialog.
     * The test gives 1234 there.
     */
    static void openPasswords(CoreScreen s) {
        s.menu(R.id.S_Mode);
        s.openSection("Passwords");
        ((EditText) s.dialog().findViewById(R.id.dialog_password_edittext)).setText("1234");
        s.click(s.dialogRoot(), R.id.dialog_password_confirm_button);
    }

    /** Taps the S mode password field and gives its current password. */
    static void changeSPassword(CoreScreen s) {
        // Tapping the text of the S mode password row opens a prompt for the current password;
        // 1234 is accepted below.
        s.field(s.activity.getWindow().getDecorView(), "S mode password").findViewById(R.id.field_textName).performClick();
        s.idle();
        ((EditText) s.dialog().findViewById(R.id.dialog_password_edittext)).setText("1234");
        s.click(s.dialogRoot(), R.id.dialog_password_confirm_button);
    }

    @Test
    public void passwordIsChangedAfterTheOldOneAndAConfirmation() throws Exception {
        CoreScreen s = new CoreScreen();
        openPasswords(s);
        changeSPassword(s);
        // The first answer is the new password and the second is its confirmation.
        answer(s, "5678");
        answer(s, "5678");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The toast only reports the change; the confirm button sends the section to the
        // point-of-sale app.
        s.click(R.id.confirm_btn);

        // The query now carries the new password in its selection argument, and the returned
        // record must hold sPassword 5678.
        assertTrue(CoreScreen.records("PasswordTable", "password1=5678").contains("\"sPassword\":\"5678\""));
    }

    @Test
    public void shortOrUnmatchedNewPasswordIsRefused() throws Exception {
        CoreScreen s = new CoreScreen();
        openPasswords(s);
        changeSPassword(s);
        // "12" has two characters, below the four required, so the change stops there and has to
        // be started again.
        answer(s, "12");
        assertEquals("The password must have at least 4 characters", ShadowToast.getTextOfLatestToast());

        changeSPassword(s);
        answer(s, "5678");
        answer(s, "8765");
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoIsOpenedAsAOneBitImageClearedAndSaved() throws Exception {
        CoreScreen s = new CoreScreen();
        // Turns on Advanced mode and confirms it before the Printer section is opened.
        s.field(s.activity.getWindow().getDecorView(), "Advanced mode").findViewById(R.id.field_checkbox).performClick();
        s.click(R.id.confirm_btn);
        s.openSection("Printer");

        // A 100 x 50 all-black source picture, larger than the logo field allows, so the saved
        // result shows the field's size limits.
        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.BLACK);
        File png = new File(s.activity.getFilesDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Open starts the document picker, which pick answers with the PNG. Save as starts a
        // second picker for the output file.
        s.click(R.id.button_open);
        ExportImportTest.pick(s, png);
        File saved = new File(s.activity.getFilesDir(), "saved.png");
        s.click(R.id.button_save_as);
        ExportImportTest.pick(s, saved);
        s.click(R.id.confirm_btn);

        // 64 x 32 pixels (the field's Width and MaxHeight), all black: 256 bytes of 0xFF
        String logo = CoreScreen.records("PrinterTable");
        // Base64 of the first 255 of those bytes is 85 three-byte groups of "////", so 340
        // slashes, each written as \/ in the JSON.
        assertTrue(logo, logo.contains("\"logo\":\"" + "\\/".repeat(340)));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(64, written.getWidth());
        assertEquals(32, written.getHeight());

        // After clearing and confirming, the record's logo must be the empty string.
        s.click(R.id.button_clear);
        s.click(R.id.confirm_btn);
        assertTrue(CoreScreen.records("PrinterTable").contains("\"logo\":\"\""));
    }
}
