/*
 * Starts IPosServiceStarter under Robolectric through PosDevice, then checks initialisation,
 * barcode scanning, the auto-start switch and log forwarding. PosDevice installs the payment
 * service and creates IPosServiceStarter as a start or bind would. The service's status is read
 * through static getters, so each test relies on the connection it made itself. Results that
 * arrive on other threads or as toasts are awaited with device.waitFor, which advances the main
 * looper and sleeps until the condition holds.
 */
package com.belvinia.ipos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belvinia.ipos.exception.ServiceNotUsableException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pos.TransactionStarter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPosServiceStarterTest {

    @Test
    public void bindsInitializesAndReadsTheMerchantFromTheStatus() {
        PosDevice device = new PosDevice();
        device.startPosService(new Intent(device.app, IPosServiceStarter.class));

        // startPosService returns only once the service is connected, so the status must already
        // allow a transaction and carry the merchant fields.
        assertTrue(IPosServiceStarter.canStartTransaction());
        assertEquals("Demo Shop", IPosServiceStarter.getAppId());
        assertEquals("1 Harbour Street, Tallinn", IPosServiceStarter.getAppName());
        // Initialisation also stores the terminal's serial number in the SYSINFO shared
        // preferences.
        assertEquals("DX8000-0001", device.app.getSharedPreferences("SYSINFO", 0).getString("SERIAL_NUMBER", null));
        device.waitFor(() -> "Card payment service is ready".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scanHandsTheReadCodeOrAnEmptyOneToTheListener() {
        PosDevice device = new PosDevice();
        IPosServiceStarter service = device.startPosService(new Intent(device.app, IPosServiceStarter.class));
        List<String> codes = new ArrayList<>();
        service.setScanCallback(codes::add);

        // Only one barcode is queued. The first scan reads it; the second finds none, so it
        // delivers an empty string and shows a failure toast.
        device.payment.presentBarcode("4006381333931");
        service.requestScan();
        // Scans finish asynchronously. Waiting for each code before the next request keeps the
        // order of the list checkable.
        device.waitFor(() -> codes.size() == 1);
        service.requestScan();
        device.waitFor(() -> codes.size() == 2);

        assertEquals(Arrays.asList("4006381333931", ""), codes);
        device.waitFor(() -> ShadowToast.showedToast("Barcode scan failed"));
    }

    @Test
    public void withoutAutoStartTheServiceIsBoundButNotUsable() throws Exception {
        // The auto-start switch is static, so the finally block turns it back on and later tests
        // start normally.
        IPosServiceStarter.setAutoStart(false);
        try {
            PosDevice device = new PosDevice();
            Robolectric.buildService(IPosServiceStarter.class).create();
            // The bind still happens and the service object appears, but without the start step
            // transactions are refused.
            device.waitFor(() -> IPosServiceStarter.getService() != null);

            assertFalse(IPosServiceStarter.canStartTransaction());
            assertThrows(ServiceNotUsableException.class, TransactionStarter::startTransaction);
        } finally {
            IPosServiceStarter.setAutoStart(true);
        }
    }

    @Test
    public void logEntriesGoToThePaymentService() {
        PosDevice device = new PosDevice();
        device.startPosService(new Intent(device.app, IPosServiceStarter.class));

        // The entry reaches the payment service asynchronously. The wait finds it by a tag ending
        // in Till, since the tag gains a prefix on the way.
        Logger.w("Till", "drawer open {}", "3");
        device.waitFor(() -> device.payment.logEntries.stream().anyMatch(e -> e.getString("S_LOG_TAG").endsWith("Till")));

        Bundle entry = device.payment.logEntries.stream().filter(e -> e.getString("S_LOG_TAG").endsWith("Till")).findFirst().get();
        assertEquals(18, entry.getInt("I_LOG_LEVEL"));
        assertEquals("(Configuration Editor) Till", entry.getString("S_LOG_TAG"));
        // The message and its arguments arrive separately and unformatted; the {} placeholder is
        // kept.
        assertEquals("drawer open {}", entry.getString("S_LOG_MESSAGE"));
        assertArrayEquals(new String[]{"3"}, entry.getStringArray("SA_LOG_ARGUMENTS"));
    }
}
