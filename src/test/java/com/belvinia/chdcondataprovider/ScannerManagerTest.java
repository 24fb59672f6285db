/*
 * Checks, under Robolectric, that a scanned code ends up in the focused text field of a new-record
 * form on each terminal model, where each model hands the scan over in its own way: a ScanManager
 * trigger, a key event carrying the characters, a volume key that scans through a bound POS
 * service, or a camera scanner activity that answers with a broadcast. Each test launches
 * MainActivity for a model through AppStart, opens and focuses a form field, delivers the scan,
 * and drains the main looper with AppStart.idle before reading the field. A model with no scanner
 * must leave the field empty.
 */
package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.KeyEvent;
import android.widget.EditText;

import com.belvinia.ipos.IPosServiceStarter;
import com.solralio.payment_sdk.ScannerBarcodeFormatEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import device.sdk.ScanManager;

/** A scanned code reaches the focused field of the open record form, on each scanner device. */
@RunWith(RobolectricTestRunner.class)
public class ScannerManagerTest {

    /**
     * The one code each scanner test delivers and then expects back verbatim in the field.
     */
    private static final String CODE = "4006381333931";

    @Test
    public void pm500ScanArrivesByTheDeviceBroadcast() throws Exception {
        MainActivity activity = start("PM500");
        EditText field = openRecordForm(activity);

        // The scan is fired through the device SDK's ScanManager with the activity as context; the
        // idle call that follows runs the queued delivery before the field is read.
        ScanManager.trigger(activity, CODE);
        AppStart.idle(activity);

        assertEquals(CODE, field.getText().toString());
    }

    @Test
    public void paxA920ProScanArrivesAsAKeyEvent() throws Exception {
        MainActivity activity = start("A920Pro");
        EditText field = openRecordForm(activity);

        // KeyEvent(time, characters, deviceId, flags) builds an ACTION_MULTIPLE event whose
        // characters are the whole code, so the entire scan arrives as a single key event.
        activity.dispatchKeyEvent(new KeyEvent(0, CODE, 0, 0));
        AppStart.idle(activity);

        assertEquals(CODE, field.getText().toString());
    }

    @Test
    public void dx8000VolumeKeyScansThroughThePosService() throws Exception {
        // Launched through the controller rather than start(), because the test later drives the
        // editor through pause, stop and destroy.
        ActivityController<? extends Activity> editor = AppStart.launch("DX8000", true, null);
        MainActivity activity = (MainActivity) editor.get();
        EditText field = openRecordForm(activity);

        // The service binding completes off the main thread, so the test idles until getService
        // returns non-null, for at most 20 rounds.
        waitFor(activity, () -> IPosServiceStarter.getService() != null);
        // A volume-down press asks the service for a scan; the payment app kept by AppStart then
        // presents the code, and the result returns on a service thread, hence the second waitFor.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        AppStart.paymentApp.presentBarcode(CODE);
        waitFor(activity, () -> field.getText().length() > 0);

        assertEquals(CODE, field.getText().toString());
        // Closing the editor releases its binding to the service.
        int bound = shadowOf(activity.getApplication()).getBoundServiceConnections().size();
        editor.pause().stop().destroy();
        assertEquals(bound - 1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void t650pCameraScanFillsTheFocusedFieldAndIsSaved() throws Exception {
        // Uses the PLU form instead of the Departments form of openRecordForm, because its Barcode
        // field is saved with the record and checked at the end.
        ActivityController<? extends Activity> editor = AppStart.launch("T650P", true, "h1600dp");
        MainActivity activity = (MainActivity) editor.get();
        CoreScreen screen = new CoreScreen(activity);
        screen.openSection("PLUs");
        screen.click(R.id.fbAdd);
        screen.type(screen.dialogRoot(), "Name", "Scanned");
        EditText field = screen.field(screen.dialogRoot(), "Barcode").findViewById(R.id.field_textName);
        field.requestFocus();

        // On this model volume-up starts the SDK's camera scanner activity instead of delivering a
        // code directly.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AppStart.idle(activity);
        // The SDK's camera scanner comes up over the editor: a device pauses the editor under a
        // translucent window and stops it under an opaque one.
        ActivityInfo scanner = activity.getPackageManager().getActivityInfo(
                shadowOf(activity).getNextStartedActivity().getComponent(), 0);
        // The theme declared by the started scanner activity decides which lifecycle path the
        // editor goes through below.
        Resources.Theme theme = activity.getResources().newTheme();
        theme.applyStyle(scanner.getThemeResource(), true);
        TypedArray window = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        // A theme without windowIsTranslucent reads as false, which takes the opaque path of pause
        // plus stop.
        boolean translucent = window.getBoolean(0, false);
        window.recycle();
        editor.pause();
        if (!translucent)
            editor.stop();
        // The scanner decodes the code, sends its result broadcast and closes.
        activity.sendBroadcast(new Intent("com.swordfish.scandata").putExtra("barcode", CODE)
                .putExtra("format", ScannerBarcodeFormatEnum.EAN13.ordinal()));
        AppStart.idle(activity);
        // restart is only valid after stop, so it mirrors the earlier branch; resume runs on both
        // paths, leaving the editor resumed before the field is checked.
        if (!translucent)
            editor.restart();
        editor.resume();
        AppStart.idle(activity);

        assertEquals(CODE, field.getText().toString());
        screen.click(screen.dialogRoot(), R.id.btn_ok);
        // contains matches one exact substring, so the name key must come directly before the
        // barcode key in the stored JSON.
        assertTrue(CoreScreen.records("PluTable").contains("\"name\":\"Scanned\",\"barcode\":\"" + CODE + "\""));
    }

    @Test
    public void otherModelsHaveNoScanner() throws Exception {
        MainActivity activity = start("Pixel");
        EditText field = openRecordForm(activity);

        // The same key event as in the A920Pro test; on this model it must not put any text into
        // the field.
        activity.dispatchKeyEvent(new KeyEvent(0, CODE, 0, 0));
        AppStart.idle(activity);

        assertEquals("", field.getText().toString());
    }

    /** The service's work runs on threads of its own: the screen goes on until it has come back. */
    private static void waitFor(MainActivity activity, BooleanSupplier condition) {
        // Stops as soon as the condition holds or after 20 idle rounds; it never fails by itself,
        // so a timeout surfaces through the assertion that follows.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++)
            AppStart.idle(activity);
    }

    private static MainActivity start(String model) throws Exception {
        // Launches with the point-of-sale app present (true) and no extra configuration string
        // (null), then returns the created activity.
        return (MainActivity) AppStart.launch(model, true, null).get();
    }

    /** Opens Departments from the drawer, then the form of a new record, and focuses its name. */
    private static EditText openRecordForm(MainActivity activity) {
        CoreScreen screen = new CoreScreen(activity);
        screen.openSection("Departments");
        screen.click(R.id.fbAdd);
        EditText field = screen.field(screen.dialogRoot(), "Name").findViewById(R.id.field_textName);
        // The scanner tests assert on this field, and the class comment states the code goes to
        // the focused field, so the focus request is required.
        field.requestFocus();
        return field;
    }
}
