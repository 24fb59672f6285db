/*
 * Tests the device configuration screen that PosPaymentSettings opens through the SDK. Each test
 * calls configureDevice on a plain host activity, builds PsdkConfigurationActivity from the
 * started intent and reads the shown rows back from its RecyclerView. With a device already in use
 * the screen lists that device; forgetting it starts a second instance of the screen for
 * discovery, whose result the first one receives by hand. Terminals are offered through
 * DeviceServices for the network and through Robolectric's Bluetooth and USB shadows, and the
 * statuses the SDK reports are read from pos.statuses.
 */
package com.solralio.payment_sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralio.payment_sdk.PaymentDeviceState;
import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.payment_sdk.R;
import com.solralio.platform.connection.USBConnectionTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import paymentcore.DeviceServices;
import posexample.PosPaymentSettings;

/**
 * The tall window lets every row fit on screen, so rows() finds each one as a laid-out child.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class PsdkConfigurationActivityTest {
    private Activity posActivity;
    private PosPaymentSettings pos;

    @Before
    public void setUp() {
        posActivity = Robolectric.buildActivity(Activity.class).setup().get();
        pos = new PosPaymentSettings(posActivity);
    }

    /**
     * A connected tcpip terminal with the given address and serial; the other values are fixed,
     * and the rows test checks model, navigator true and app version 2.1.
     */
    private static PsdkDeviceInformation terminal(String address, String serial) {
        return new PsdkDeviceInformation("tcpip", address, null, "IP", serial, "T650P", true,
                "NEXO", "Pay app", "2.1", "*", PaymentDeviceState.CONNECTED, false, new ArrayList<>());
    }

    /** Opens the screen the SDK starts from the app's activity. */
    private PsdkConfigurationActivity open(Activity from) {
        // Takes the next started intent from the given activity, so each call consumes one launch;
        // it checks the target, builds the screen and waits for its fetch.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PsdkConfigurationActivity.class.getName(), started.getComponent().getClassName());
        PsdkConfigurationActivity screen = Robolectric.buildActivity(PsdkConfigurationActivity.class, started).setup().get();
        settle();
        return screen;
    }

    /** Lets the background fetch and the posted answers run. */
    private static void settle() {
        // Twenty rounds of 50 ms looper time plus 10 ms real sleep: about one second on the main
        // looper and 200 ms for background threads to post their answers.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Title and value of the shown rows, in order. */
    private static Map<String, String> rows(Activity screen) {
        // Only attached children are read, and hidden rows are skipped; the LinkedHashMap keeps
        // display order, and a repeated title would overwrite the earlier value.
        RecyclerView list = screen.findViewById(R.id.psdk_configuration_recycler_view);
        Map<String, String> shown = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getVisibility() != View.VISIBLE) continue;
            shown.put(((TextView) row.findViewById(R.id.psdk_device_info_title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.psdk_device_info_value)).getText().toString());
        }
        return shown;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    @Test
    public void configuredDeviceRows() {
        // Rows map titles to values, and an "SDK version" row must not appear; the summary shows
        // the forget button and hides the discovered devices list.
        pos.sdk.UseDevice(terminal("10.0.0.5", "SN-5"), true);
        pos.configureDevice();
        PsdkConfigurationActivity screen = open(posActivity);

        Map<String, String> shown = rows(screen);
        assertEquals("10.0.0.5", shown.get("Address"));
        assertEquals("SN-5", shown.get("Serial number"));
        assertEquals("T650P", shown.get("Model"));
        assertEquals("true", shown.get("Navigator"));
        assertEquals("2.1", shown.get("Payment app version"));
        assertFalse(shown.containsKey("SDK version"));
        assertTrue(screen.findViewById(R.id.psdk_forget_device).isShown());
        assertFalse(screen.findViewById(R.id.psdk_discovered_devices).isShown());
    }

    @Test
    public void networkDeviceSelectedAndSetupReported() {
        pos.sdk.UseDevice(terminal("10.0.0.5", "SN-5"), true);
        pos.configureDevice();
        PsdkConfigurationActivity summary = open(posActivity);
        click(summary, R.id.psdk_forget_device);
        // Peeking leaves the discovery intent queued, so open(summary) can still take it while the
        // test keeps a copy to answer later.
        Intent discoveryIntent = shadowOf(summary).peekNextStartedActivityForResult().intent;
        PsdkConfigurationActivity discovery = open(summary);

        // A network terminal is offered before the network switch is turned on; discovery then
        // shows progress and a single row of address and serial.
        DeviceServices.placeTerminal("10.0.0.9", "V400", "SN-9");
        click(discovery, R.id.psdk_switch_network);
        assertTrue(discovery.findViewById(R.id.psdk_discovery_progress).isShown());
        assertEquals(Collections.singletonMap("10.0.0.9", "SN-9"), rows(discovery));

        RecyclerView list = discovery.findViewById(R.id.psdk_configuration_recycler_view);
        // Clicking the first row selects that terminal: discovery finishes with RESULT_OK and the
        // SDK now uses address 10.0.0.9.
        list.getChildAt(0).performClick();
        settle();
        assertTrue(discovery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(discovery).getResultCode());
        assertEquals("10.0.0.9", pos.sdk.getDeviceInformation().getAddress());

        // The summary gets the OK result by hand and is expected to report "STATUS_SETUP_COMPLETE
        // 0" once and show the new address.
        shadowOf(summary).receiveResult(discoveryIntent, Activity.RESULT_OK, null);
        settle();
        assertEquals(Collections.singletonList("STATUS_SETUP_COMPLETE 0"), pos.statuses);
        assertEquals("10.0.0.9", rows(summary).get("Address"));
        // Undoes the placeTerminal registration made above.
        DeviceServices.removeTerminal("SN-9");
    }

    @Test
    public void discoveryLeftWithoutDeviceReportsError() {
        pos.sdk.UseDevice(terminal("10.0.0.5", "SN-5"), true);
        pos.configureDevice();
        PsdkConfigurationActivity summary = open(posActivity);
        click(summary, R.id.psdk_forget_device);
        // Taken rather than peeked, since no discovery screen is built; a cancelled result must be
        // reported as "STATUS_ERROR -30".
        Intent discoveryIntent = shadowOf(summary).getNextStartedActivityForResult().intent;

        shadowOf(summary).receiveResult(discoveryIntent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(Collections.singletonList("STATUS_ERROR -30"), pos.statuses);
    }

    @Test
    public void bluetoothSwitchAsksToTurnBluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // With location granted and the adapter off, turning the Bluetooth switch on must ask the
        // system to enable Bluetooth.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        pos.configureDevice();
        PsdkConfigurationActivity discovery = open(posActivity);

        click(discovery, R.id.psdk_switch_bluetooth);
        ShadowActivity.IntentForResult request = shadowOf(discovery).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());

        // Refused: the switch goes off again.
        shadowOf(discovery).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(((Switch) discovery.findViewById(R.id.psdk_switch_bluetooth)).isChecked());
    }

    @Test
    public void bluetoothTurnedOnListsBondedTerminal() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        pos.configureDevice();
        PsdkConfigurationActivity discovery = open(posActivity);

        click(discovery, R.id.psdk_switch_bluetooth);
        ShadowActivity.IntentForResult request = shadowOf(discovery).getNextStartedActivityForResult();
        // The user lets Bluetooth be turned on; the radio knows a bonded terminal.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice terminal = ShadowBluetoothDevice.newInstance("A4:60:11:00:00:03");
        shadowOf(terminal).setName("Terminal 3");
        shadowOf(adapter).setBondedDevices(Collections.singleton(terminal));
        // The adapter is on and knows one bonded device before the OK result arrives; the switch
        // stays on and the row maps the device name to its MAC address.
        shadowOf(discovery).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();

        assertTrue(((Switch) discovery.findViewById(R.id.psdk_switch_bluetooth)).isChecked());
        assertEquals(Collections.singletonMap("Terminal 3", "A4:60:11:00:00:03"), rows(discovery));
    }

    @Test
    public void usbSwitchListsAttachedTerminal() {
        pos.configureDevice();
        PsdkConfigurationActivity discovery = open(posActivity);
        // An attached USB terminal is registered before the USB switch is flipped; the row shows
        // its device path and serial "SN-2".
        shadowOf((UsbManager) discovery.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(USBConnectionTest.terminal(4554), true);

        click(discovery, R.id.psdk_switch_usb);
        assertEquals(Collections.singletonMap("/dev/bus/usb/001/002", "SN-2"), rows(discovery));
    }
}
