package com.belvinia.psdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solralio.payment_sdk.ScannerBarcodeFormatEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PsdkServiceScanTest {
    @Test
    public void scanStartedByTheServiceReachesTheListener() {
        PsdkService service = Robolectric.setupService(PsdkService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> scanned = new ArrayList<>();

        service.attachActivity(activity);
        service.submitRequest(scanned::add);
        service.beginSession();

        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertNotNull(scanner);
        assertEquals(false, scanner.getBooleanExtra("com.solralio.peripherals.ATTRIBUTE_CONTINUOUS_SCAN", true));
        // The scanner's result broadcast.
        activity.sendBroadcast(new Intent("com.swordfish.scandata")
                .putExtra("barcode", "4006381333931")
                .putExtra("format", ScannerBarcodeFormatEnum.EAN13.ordinal()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("4006381333931"), scanned);
    }
}
