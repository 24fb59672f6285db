package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Export of the chosen sections to a JSON file, and import of a JSON file into the point-of-sale app. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    /** Answers the document picker that the app started with this file. */
    static void pick(CoreScreen s, File file) throws Exception {
        // Takes the picker the app started for a result and answers it with RESULT_OK and the
        // file's URI. The first idle delivers the result, the sleep gives any work off the main
        // thread time to finish, and the second idle runs what it posted back.
        ShadowActivity.IntentForResult picker = shadowOf(s.activity).getNextStartedActivityForResult();
        shadowOf(s.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        s.idle();
        Thread.sleep(300);
        s.idle();
    }

    @Test
    public void exportWritesTheChosenSections() throws Exception {
        CoreScreen s = new CoreScreen();
        s.menu(R.id.nav_export);
        s.click(s.dialogRoot(), R.id.select_all);
        s.click(s.dialogRoot(), R.id.btn_ok);
        File file = new File(s.activity.getFilesDir(), "export.json");
        pick(s, file);

        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // With every section selected, the JSON is an object whose "sections" array begins with
        // the System settings section.
        assertTrue(json.startsWith("{\"sections\":[{\"name\":\"System settings\""));
        assertTrue(json.contains("\"DeptTable\":[{\"number\":\"1\",\"name\":\"Groceries\""));
    }

    @Test
    public void exportDialogRestoredAfterRecreationAsksForTheTargetFile() throws Exception {
        ActivityController<? extends Activity> controller = AppStart.launch(null, true, null);
        new CoreScreen(controller.get()).menu(R.id.nav_export);
        // The export dialog is open while the activity is recreated; the new instance must restore
        // it and still start the picker.
        controller.recreate();
        CoreScreen s = new CoreScreen(controller.get());
        s.idle();
        s.click(s.dialogRoot(), R.id.select_all);
        s.click(s.dialogRoot(), R.id.btn_ok);

        assertFalse(s.dialog().isShowing());
        Intent picker = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        // The started intent is a chooser whose EXTRA_INTENT wraps the CREATE_DOCUMENT request.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void importSendsTheChosenSectionsToThePointOfSaleApp() throws Exception {
        CoreScreen s = new CoreScreen();
        s.menu(R.id.nav_export);
        s.click(s.dialogRoot(), R.id.select_all);
        s.click(s.dialogRoot(), R.id.btn_ok);
        File file = new File(s.activity.getFilesDir(), "config.json");
        pick(s, file);
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), json.replace("Groceries", "Food").getBytes(StandardCharsets.UTF_8));

        s.menu(R.id.nav_import);
        pick(s, file);
        assertTrue(s.text().contains("Import sections"));
        // Picks just the Departments row in the import dialog before confirming.
        s.tapRow(s.dialogRoot(), "Departments");
        s.click(s.dialogRoot(), R.id.btn_ok);
        Thread.sleep(300);
        s.idle();

        assertEquals("Update successful", ShadowToast.getTextOfLatestToast());
        assertTrue(CoreScreen.records("DeptTable").contains("\"name\":\"Food\""));
    }

    @Test
    public void fileWithoutSectionsIsRefused() throws Exception {
        CoreScreen s = new CoreScreen();
        File file = new File(s.activity.getFilesDir(), "other.json");
        // Valid JSON with a table but no "sections" key, which the import must refuse with a
        // toast.
        Files.write(file.toPath(), "{\"DeptTable\":[]}".getBytes(StandardCharsets.UTF_8));
        s.menu(R.id.nav_import);
        pick(s, file);

        assertEquals("Cannot load sections info", ShadowToast.getTextOfLatestToast());
    }
}
