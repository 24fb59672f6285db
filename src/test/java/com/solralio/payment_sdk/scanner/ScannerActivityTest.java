/*
 * Drives the barcode scanner screen end to end under Robolectric. Each test starts it through
 * PaymentSdk.startBarcodeScanner from a plain host activity, builds ScannerActivity from the
 * intent that call fires, gives its TextureView a surface and waits until the fake camera
 * previews. Frames are then pushed through the shadow camera's preview callback, and results are
 * read from the SDK scan listener, which records each event as one string in scans. The camera and
 * controller objects are reached by reflection into the fragment in the container. The order
 * matters: a surface must be given before the preview starts, and frames can only be shown once
 * the camera is previewing.
 */
package com.solralio.payment_sdk.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Size;
import android.view.TextureView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solralio.payment_sdk.PaymentSdk;
import com.solralio.payment_sdk.R;
import com.solralio.payment_sdk.ScannerBarcodeFormatEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The camera scanner from the SDK call: Robolectric's Camera plays a back camera, frames carry
 * barcodes drawn by zxing's writers into the luminance plane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerActivityTest {
    private Application app;
    /**
     * Host activity that the SDK call starts the scanner from; launch reads the started intent
     * back from its shadow.
     */
    private Activity pos;
    private PaymentSdk sdk;
    /**
     * One entry per listener callback, in the form "event barcode format" joined by single spaces,
     * so assertions compare whole strings.
     */
    private final List<String> scans = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting CAMERA up front lets most tests reach the preview; the permission tests deny it
        // again before launching.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registers camera id 0 as back-facing with orientation 90, so the Camera1 path has a
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        pos = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = PaymentSdk.create(app);
        // The listener is set before any scanner starts, so no detection is missed; each event is
        // flattened with its barcode and format attributes.
        sdk.initScanListener((event, attributes) -> scans.add(event + " "
                + attributes.get("com.solralio.peripherals.ATTRIBUTE_BARCODE") + " "
                + attributes.get("com.solralio.peripherals.ATTRIBUTE_BARCODE_FORMAT")));
    }

    /** Starts the scanner through the SDK and runs it until the camera streams. */
    private ActivityController<ScannerActivity> startScanner(ScannerBarcodeFormatEnum... formats) {
        // Launches, hands over the surface, then polls until the camera exists and previews; the
        // null check comes first so shadowOf never gets a null camera.
        ActivityController<ScannerActivity> scanner = launch(formats);
        giveSurface(scanner.get());
        waitFor(() -> camera(scanner.get()) != null && shadowOf(camera(scanner.get())).isPreviewing());
        return scanner;
    }

    /** The scanner activity as the SDK call starts it. */
    private ActivityController<ScannerActivity> launch(ScannerBarcodeFormatEnum... formats) {
        return launch(false, formats);
    }

    /**
     * The config carries the host activity, the continuous flag and the requested formats array;
     * with continuous false one detection is expected to end the screen.
     */
    private ActivityController<ScannerActivity> launch(boolean continuous, ScannerBarcodeFormatEnum... formats) {
        HashMap<String, Object> config = new HashMap<>();
        config.put("com.solralio.peripherals.ATTRIBUTE_DISPLAY_FEED_PARENT", pos);
        config.put("com.solralio.peripherals.ATTRIBUTE_CONTINUOUS_SCAN", continuous);
        config.put("com.solralio.peripherals.ATTRIBUTE_SCANNING_FORMATS", formats);
        sdk.startBarcodeScanner(config);
        // The SDK call only records a started intent on the host; the test checks its target and
        // builds the activity itself, with setup running create, start and resume.
        Intent intent = shadowOf(pos).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScannerActivity.class, intent).setup();
    }

    /** The preview surface that a device's window would give the TextureView. */
    private static void giveSurface(ScannerActivity scanner) {
        // Robolectric never makes a TextureView surface available on its own, so one is stored on
        // the view and, when the scanner has registered a listener, that listener is told it is
        // ready at 480x640; without a listener only the stored surface is set.
        TextureView texture = scanner.findViewById(R.id.previewTexture);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        if (texture.getSurfaceTextureListener() != null)
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 480, 640);
    }

    private static Fragment fragment(ScannerActivity scanner) {
        // The scanner fragment normally, or the settings fragment while that is open.
        return scanner.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * getDeclaredField only looks at the given class, not its superclasses, so callers pass the
     * declaring type; reflection failures become AssertionError so the test fails plainly.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Camera1 camera that the scanner has open. */
    private static Camera camera(ScannerActivity scanner) {
        // Follows the fragment's cameraController to the Camera1Controller's camera field; the
        // result is null until the camera has been opened, which the waits rely on.
        Object controller = field(fragment(scanner), com.solralio.payment_sdk.scanner.barcode.CameraScannerFragment.class, "cameraController");
        return (Camera) field(controller, Camera1Controller.class, "camera");
    }

    /** Shows the camera's next preview frames (a barcode, or none when format is null). */
    private void showFrames(ScannerActivity scanner, BarcodeFormat format, String text, int count) throws Exception {
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One byte of luminance per pixel followed by half as many chroma bytes, the YUV 4:2:0
        // size of a preview frame; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The luminance plane is set to white, so a frame without a barcode is blank; chroma stays
        // zero.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xff);
        if (format != null) {
            // Two-dimensional codes are drawn at 300x300, linear ones at 300x150.
            boolean square = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX || format == BarcodeFormat.AZTEC;
            BitMatrix code = new MultiFormatWriter().encode(text, format, 300, square ? 300 : 150);
            // Centres the code: on a 640x480 preview a 300x300 matrix starts at left 170 and top
            // 90; dark modules are written as 0, black on white.
            int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++)
                for (int x = 0; x < code.getWidth(); x++)
                    if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
        }
        // Stops early once the screen finishes, since a single scan closes it on its first hit;
        // the buffer count is taken before each frame so the wait below can see it grow.
        for (int i = 0; i < count && !scanner.isFinishing(); i++) {
            int returned = shadowOf(camera).getAddedCallbackBuffers().size();
            shadowOf(camera).invokePreviewCallback(frame);
            // the frame is done when its buffer comes back to the camera
            waitFor(() -> shadowOf(camera).getAddedCallbackBuffers().size() > returned);
        }
        // Runs the main-looper work posted by the decoder, such as the listener callback, before
        // the caller asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to ten seconds, running main-looper tasks and sleeping 5 ms between checks so
     * background camera and decoder threads can progress; failing ends with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void aBarcodeOfEachFormatAskedForReachesTheListener() throws Exception {
        // Each row holds the SDK format, the zxing format used to draw it and the text; the
        // expected scan uses the SDK enum name, for example
        // "com.solralio.peripherals.STATUS_BARCODE_DETECTED SKU-1234 CODE128".
        Object[][] codes = {
                {ScannerBarcodeFormatEnum.EAN13, BarcodeFormat.EAN_13, "4006381333931"},
                {ScannerBarcodeFormatEnum.CODE128, BarcodeFormat.CODE_128, "SKU-1234"},
                {ScannerBarcodeFormatEnum.QRCODE, BarcodeFormat.QR_CODE, "https://example.com/item/42"},
        };
        for (Object[] code : codes) {
            // A new scanner per row, because the single scan of the previous row has finished that
            // screen.
            ScannerActivity scanner = startScanner(ScannerBarcodeFormatEnum.EAN13, ScannerBarcodeFormatEnum.CODE128,
                    ScannerBarcodeFormatEnum.QRCODE).get();
            showFrames(scanner, (BarcodeFormat) code[1], (String) code[2], 5);
            assertEquals("com.solralio.peripherals.STATUS_BARCODE_DETECTED " + code[2] + " " + code[0], scans.get(scans.size() - 1));
            assertTrue("single scan ends the screen", scanner.isFinishing());
        }
        // Exactly one event per row, so any repeat from the five frames shown would fail here.
        assertEquals(3, scans.size());
    }

    @Test
    public void aFrameWithoutBarcodeGivesNothing() throws Exception {
        // Only EAN13 is asked for, so neither blank frames nor a readable QR code may be reported,
        // and the screen must stay open.
        ScannerActivity scanner = startScanner(ScannerBarcodeFormatEnum.EAN13).get();
        showFrames(scanner, null, null, 4);
        // a format that was not asked for is not read either
        showFrames(scanner, BarcodeFormat.QR_CODE, "not asked", 4);
        assertTrue(scans.isEmpty());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void theSettingsScreenChangesWhatTheNextScanUses() throws Exception {
        ScannerActivity scanner = startScanner(ScannerBarcodeFormatEnum.EAN13).get();
        // Opening settings replaces the scanner fragment in the container with SettingsFragment.
        scanner.findViewById(R.id.settings).performClick();
        idle();
        Fragment settings = scanner.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(settings instanceof SettingsFragment);
        Preference qr = ((SettingsFragment) settings).findPreference("prefs_qr_code");
        assertNotNull(qr);
        // Clicking the "prefs_qr_code" preference turns QR reading on; going back restores the
        // camera fragment, which needs a new surface and a new preview.
        qr.performClick();
        scanner.onBackPressed();
        idle();
        giveSurface(scanner);
        waitFor(() -> camera(scanner) != null && shadowOf(camera(scanner)).isPreviewing());

        showFrames(scanner, BarcodeFormat.QR_CODE, "now on", 5);
        // The QR code now reads once and is reported with the QRCODE format name, though only
        // EAN13 was passed to the SDK call.
        assertEquals(List.of("com.solralio.peripherals.STATUS_BARCODE_DETECTED now on QRCODE"), scans);
    }

    @Test
    public void continuousScanningReportsACodeOnceWithinTheRepeatDelay() throws Exception {
        // A repeat delay of 60000, stored as a string under "prefs_debounce_duration", is
        // committed before launch so it is in place when the scanner starts.
        app.getSharedPreferences(Prefs.PREFS_FILENAME, Context.MODE_PRIVATE).edit()
                .putString("prefs_debounce_duration", "60000").commit();
        ScannerActivity scanner = launch(true, ScannerBarcodeFormatEnum.CODE128).get();
        giveSurface(scanner);
        waitFor(() -> camera(scanner) != null && shadowOf(camera(scanner)).isPreviewing());
        // Six frames of the same code within the delay give one event, while a different text is
        // reported at once, so the delay is per code; continuous mode keeps the screen open.
        showFrames(scanner, BarcodeFormat.CODE_128, "AGAIN", 6);
        showFrames(scanner, BarcodeFormat.CODE_128, "OTHER", 3);
        assertEquals(List.of("com.solralio.peripherals.STATUS_BARCODE_DETECTED AGAIN CODE128",
                "com.solralio.peripherals.STATUS_BARCODE_DETECTED OTHER CODE128"), scans);
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void theButtonsSwitchTheLightAndTheCameraAndClose() throws Exception {
        // A front camera with id 1 is added so the camera switch button is expected to be visible.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ScannerActivity scanner = startScanner(ScannerBarcodeFormatEnum.EAN13).get();
        Camera back = camera(scanner);
        // Declaring torch support on the back camera's parameters lets the torch button switch the
        // flash mode, which is then polled for.
        shadowOf(back.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);

        scanner.findViewById(R.id.torch).performClick();
        waitFor(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(back.getParameters().getFlashMode()));

        assertEquals(View.VISIBLE, scanner.findViewById(R.id.camera_switch).getVisibility());
        scanner.findViewById(R.id.camera_switch).performClick();
        // Switching closes the back camera and opens another, which again needs a surface; the
        // wait demands a Camera object different from back.
        giveSurface(scanner);
        waitFor(() -> camera(scanner) != null && camera(scanner) != back && shadowOf(camera(scanner)).isPreviewing());
        // The old camera must be released and the last opened id must be the front camera's 1.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        scanner.findViewById(R.id.close).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void theScannerClosesAfterTwoMinutesWithoutUse() throws Exception {
        ScannerActivity scanner = startScanner(ScannerBarcodeFormatEnum.EAN13).get();
        // idleFor advances the main looper's clock: at 119 seconds the screen is still open, one
        // more second reaches two minutes and it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertFalse(scanner.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aRefusedCameraPermissionLeadsToTheAppSettings() {
        // With CAMERA denied the scanner is expected to show a snackbar whose action asks for the
        // permission again.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ScannerActivity scanner = launch(ScannerBarcodeFormatEnum.EAN13).get();
        waitFor(() -> scanner.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        scanner.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        // The permission answer is delivered by hand as denied, which should bring up a dialog
        // whose positive button opens the app details settings for this package.
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + scanner.getPackageName(), settings.getDataString());
    }

    @Test
    public void aCameraThatCannotBeSetUpShowsTheErrorAndCloses() {
        // The camera is opened before any surface is given, so its parameters can be altered
        // before the preview is set up.
        ScannerActivity scanner = launch(ScannerBarcodeFormatEnum.EAN13).get();
        waitFor(() -> camera(scanner) != null);
        idle();
        // the camera reports no preview sizes
        camera(scanner).getParameters().remove("preview-size-values");
        // With no preview sizes left, setting up the preview fails and an error dialog is
        // expected; its positive button closes the screen.
        giveSurface(scanner);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(scanner.isFinishing());
    }

    /** Robolectric's characteristics, listing their keys as a device's do (Camera2Controller logs them). */
    @Implements(CameraCharacteristics.class)
    public static class CharacteristicsWithKeys extends ShadowCameraCharacteristics {
        /**
         * Every key passed to set is recorded in call order, repeats included, and getKeys returns
         * that list.
         */
        private final List<CameraCharacteristics.Key<?>> keys = new ArrayList<>();

        @Override
        public <T> void set(CameraCharacteristics.Key<T> key, T value) {
            keys.add(key);
            super.set(key, value);
        }

        @Implementation
        protected List<CameraCharacteristics.Key<?>> getKeys() {
            return keys;
        }
    }

    /** A T650P, whose model config takes Camera2, with a back camera that Camera2 can open. */
    private void onACamera2Model() {
        // The characteristics give a back lens at 90 degrees with flash, a 4000x3000 active array,
        // continuous-picture autofocus, one metering region each for exposure and focus, and
        // outputs of 1280x960 JPEG and 640x480; they are registered as camera "0" in the shadow
        // CameraManager.
        ShadowBuild.setModel("T650P");
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics chars = shadowOf(characteristics);
        chars.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        chars.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        chars.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        chars.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        chars.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        chars.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        chars.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        chars.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB: JPEG */, new Size(1280, 960))
                .addOutputSize(new Size(640, 480)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    @Test
    @Config(shadows = CharacteristicsWithKeys.class)
    public void theModelConfigTakesCamera2ForItsModel() throws Exception {
        // The torch button turning visible is taken as the sign that the camera opened; a non-null
        // cameraSession means the capture session was configured.
        onACamera2Model();
        ScannerActivity scanner = launch(ScannerBarcodeFormatEnum.EAN13).get();
        giveSurface(scanner);
        waitFor(() -> scanner.findViewById(R.id.torch).getVisibility() == View.VISIBLE);
        Object controller = field(fragment(scanner), com.solralio.payment_sdk.scanner.barcode.CameraScannerFragment.class, "cameraController");
        assertTrue(controller instanceof Camera2Controller);
        waitFor(() -> field(controller, Camera2Controller.class, "cameraSession") != null);

        // the model has a barcode aimer
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.aim).getVisibility());
        // Clicking the aim button is expected to switch the LED manager's state to LED_ON.
        scanner.findViewById(R.id.aim).performClick();
        assertEquals(android.os.LedManager.LED_ON, android.os.LedManager.getInstance().getLedState());
    }

    @Test
    @Config(shadows = CharacteristicsWithKeys.class)
    public void aCamera2ScannerOpensTheCameraOnceThePermissionIsGrantedAfterAPause() throws Exception {
        onACamera2Model();
        // The permission is first denied, requested from the snackbar, then granted and answered
        // while the activity is paused; only after resume is a surface given, and the session must
        // still open.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<ScannerActivity> controller = launch(ScannerBarcodeFormatEnum.EAN13);
        ScannerActivity scanner = controller.get();
        waitFor(() -> scanner.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        scanner.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();

        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        giveSurface(scanner);
        Object camera = field(fragment(scanner), com.solralio.payment_sdk.scanner.barcode.CameraScannerFragment.class, "cameraController");
        waitFor(() -> field(camera, Camera2Controller.class, "cameraSession") != null);
    }
}
