package com.belvinia.ipos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ee.zalredex.poseidron.aidl.PosService;

/**
 * Does under Robolectric what the device does around the ipos code: the payment app is
 * installed, started services and activities are created, the main thread runs.
 */
public class PosDevice {

    public final Application app = RuntimeEnvironment.getApplication();
    public final PosService.Terminal payment = PosService.install(app);

    /** Creates IPosServiceStarter as a start or bind would and waits until it is ready. */
    public IPosServiceStarter startPosService(Intent intent) {
        IPosServiceStarter service = Robolectric.buildService(IPosServiceStarter.class, intent).create().get();
        waitFor(IPosServiceStarter::isConnected);
        return service;
    }

    /** Waits for the next activity that the code starts, and creates and shows it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launchNext(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent());
        }
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Runs the main thread, its clock going on, and the worker threads until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        waitFor(condition, true);
    }

    /** With runMain false, only the worker threads run meanwhile. */
    public void waitFor(BooleanSupplier condition, boolean runMain) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 2000) {
                throw new AssertionError("timed out");
            }
            if (runMain) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (runMain) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
