package com.belvinia.chdcondataprovider;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinia.androidlib.Android.PeripheralInfo;
import com.belvinia.ecroandroid.PosAppStandIn;
import com.belvinia.ipos.IPosServiceStarter;
import com.belvinia.psdk.PsdkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ee.zalredex.poseidron.aidl.PosService;

/**
 * The program's start under Robolectric, as a device runs it: installs what stubs/ provides for the
 * device (the point-of-sale app, unless -Dpos=none), launches the manifest's launcher activity through
 * create, start and resume, prints the text that the screen shows and writes target/screen.png.
 * Options: -Dmodel=device model (Build.MODEL), -Dqualifiers=Robolectric qualifiers (e.g. +sw600dp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The payment service app of a Dx8000, once launch has installed it. */
    public static PosService.Terminal paymentApp;

    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("model"), !"none".equals(System.getProperty("pos")),
                System.getProperty("qualifiers")).get();
        System.out.println("---- screen ----");
        System.out.print(screenText(activity));
        System.out.println("----------------");
        File png = new File("target/screen.png");
        writePng(activity, png);
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity of the manifest with the device's parts in place. */
    public static ActivityController<? extends Activity> launch(String model, boolean posApp, String qualifiers)
            throws ClassNotFoundException {
        if (model != null && !model.isEmpty())
            ShadowBuild.setModel(model);
        if (qualifiers != null && !qualifiers.isEmpty())
            RuntimeEnvironment.setQualifiers(qualifiers);
        if (posApp)
            PosAppStandIn.install();
        // The user has granted storage access earlier, as on a device in use.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);

        // The device's payment parts, which the scanner of Dx8000 and T650P binds.
        if (PeripheralInfo.isModelDx8000Compatible()) {
            paymentApp = PosService.install(app);
            bindable(app, IPosServiceStarter.class);
        }
        if (PeripheralInfo.isModelT650PCompatible())
            bindable(app, PsdkService.class);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launcher).setup();
        idle(controller.get());
        return controller;
    }

    /** Has a bind to the app's own service create it, as the device does. */
    private static void bindable(Application app, Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                service.onBind(intent));
    }

    /**
     * Runs the main looper and draws frames, as a device does, until the background work and the
     * animations that the screen started have come to an end.
     */
    public static void idle(Activity activity) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (activity != null)
                draw(activity);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        idle(null);
    }

    /** The texts the screen shows: the activity's views, an open dialog and the last toast. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            text.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.length() > 0)
                text.append(s).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), text);
        }
    }

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void writePng(Activity activity, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
