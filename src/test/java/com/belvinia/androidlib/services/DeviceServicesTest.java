/*
 * Starts the USB and Ethernet device services under Robolectric. The first test only checks that
 * the USB service can be created, bound and destroyed without throwing. The second binds an
 * InternetServiceClient to the Ethernet service and checks the statuses the client reports when a
 * connectivity broadcast says the network is up.
 */
package com.belvinia.androidlib.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.belvinia.androidlib.Interfaces.InternetServiceClient;
import com.belvinia.androidlib.services.ethernetdevice.EthernetTerminalDeviceService;
import com.belvinia.androidlib.services.usbdevice.USBdeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    @Test
    public void usbServiceStartsAndStops() {
        ServiceController<USBdeviceService> controller = Robolectric.buildService(USBdeviceService.class).create();
        // onBind is called directly with no client, so the returned binder is discarded.
        controller.get().onBind(new Intent());
        controller.destroy();
    }

    @Test
    public void ethernetClientHearsTheNetworkComingUp() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceController<EthernetTerminalDeviceService> controller = Robolectric.buildService(EthernetTerminalDeviceService.class).create();
        Intent intent = new Intent(context, EthernetTerminalDeviceService.class);
        IBinder binder = controller.get().onBind(intent);
        // Registers the binder, so a bindService call with this intent connects to the service
        // created above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(context, EthernetTerminalDeviceService.class), binder);
        List<Integer> statuses = new ArrayList<>();
        // The instance initializer sets the listener before it starts the service, so the first
        // status is not missed.
        InternetServiceClient client = new InternetServiceClient(context) {
            {
                setListener(statuses::add);
                startEthernetDeviceService();
            }
        };
        // Idling the looper delivers the service connection, which gives the first status.
        shadowOf(Looper.getMainLooper()).idle();

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one; the broadcast that follows announces the
        // change.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // 2 (closed) when the client attaches, then 1 once the network is up.
        assertEquals(List.of(2, 1), statuses);
        controller.destroy();
    }
}
