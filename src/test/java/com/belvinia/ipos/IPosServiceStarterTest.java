package com.belvinia.ipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPosServiceStarterTest {

    @Test
    public void bindsInitializesAndReadsTheMerchantFromTheStatus() {
        PosDevice device = new PosDevice();
        device.startPosService(new Intent(device.app, IPosServiceStarter.class));

        assertTrue(IPosServiceStarter.canStartTransaction());
        assertEquals("Demo Shop", IPosServiceStarter.getAppId());
        assertEquals("1 Harbour Street, Tallinn", IPosServiceStarter.getAppName());
        assertEquals("DX8000-0001", device.app.getSharedPreferences("SYSINFO", 0).getString("SERIAL_NUMBER", null));
        device.waitFor(() -> "Card payment service is ready".equals(ShadowToast.getTextOfLatestToast()));
    }
}
