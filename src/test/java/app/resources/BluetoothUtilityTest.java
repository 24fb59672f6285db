/*
 * Drives the payment settings' Bluetooth setup under Robolectric, with the radio simulated through
 * shadows. The setup runs on a worker thread while the test idles the main looper, and the test
 * clicks rows in the device list of the dialog that setup shows. Each test checks the list that
 * setup returns: a status first, then, on success, a map of connection settings. Three cases are
 * covered: an already bonded device, a device found by discovery and then bonded, and a disabled
 * adapter.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.solralio.payment_sdk.BluetoothSetupStatus;
import com.solralio.payment_sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import posexample.PosPaymentSettings;

@RunWith(RobolectricTestRunner.class)
public class BluetoothUtilityTest {
    private PosPaymentSettings pos;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        Activity posActivity = Robolectric.buildActivity(Activity.class).setup().get();
        pos = new PosPaymentSettings(posActivity);
        // The default adapter is the shadowed one that each test configures before it starts
        // setup.
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Runs the setup as the app does, off the main thread, while the main looper plays the UI. */
    private Future<ArrayList<Object>> startSetup() {
        // A separate thread leaves the test thread free to idle the main looper, where the dialog
        // and the broadcasts are handled.
        return Executors.newSingleThreadExecutor().submit(() -> pos.setupBluetooth(false));
    }

    /**
     * Polls at most 200 times, 10 ms apart, so for about 2 seconds, idling the main looper after
     * each sleep. On timeout it returns quietly and leaves the following assertions to fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pairedDeviceChosenFromTheList() throws Exception {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice terminal = ShadowBluetoothDevice.newInstance("A4:60:11:00:00:07");
        shadowOf(terminal).setName("Terminal 7");
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(terminal);
        shadowOf(adapter).setBondedDevices(bonded);

        Future<ArrayList<Object>> setup = startSetup();
        // The dialog must be showing before its list is read.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView list = dialog.findViewById(R.id.bt_items_list);
        // Only the one bonded device is listed.
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick needs a row view, so getView builds the row for position 0 from the
        // adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idleUntil(setup::isDone);

        // The one-second timeout only guards against a hang, because idleUntil has already waited
        // for completion.
        ArrayList<Object> result = setup.get(1, TimeUnit.SECONDS);
        assertEquals(BluetoothSetupStatus.SUCCESS, result.get(0));
        HashMap<?, ?> settings = (HashMap<?, ?>) result.get(1);
        assertEquals("A4:60:11:00:00:07", settings.get("DEVICE_MAC_ADDRESS_KEY"));
        // Choosing a paired device stores its MAC address and the bluetooth connection type under
        // these string keys.
        assertEquals("bluetooth", settings.get("DEVICE_CONNECTION_TYPE_KEY"));
    }

    @Test
    public void discoveredDevicePairedWhenChosen() throws Exception {
        shadowOf(adapter).setEnabled(true);
        Future<ArrayList<Object>> setup = startSetup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With no bonded devices, setup is expected to have started discovery by the time the
        // dialog shows.
        assertTrue(adapter.isDiscovering());

        // The radio finds a terminal, the user picks it, and the pairing ends bonded.
        BluetoothDevice terminal = ShadowBluetoothDevice.newInstance("A4:60:11:00:00:09");
        Context context = RuntimeEnvironment.getApplication();
        // ACTION_FOUND with the device as an extra reports it to setup; idling the looper delivers
        // the broadcast, so the list holds the device at position 0.
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, terminal));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.bt_items_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The bond state is set before the broadcast, so whatever reads the device on
        // ACTION_BOND_STATE_CHANGED sees it bonded.
        shadowOf(terminal).setBondState(BluetoothDevice.BOND_BONDED);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, terminal));
        idleUntil(setup::isDone);

        ArrayList<Object> result = setup.get(1, TimeUnit.SECONDS);
        assertEquals(BluetoothSetupStatus.SUCCESS, result.get(0));
        assertEquals("A4:60:11:00:00:09", ((HashMap<?, ?>) result.get(1)).get("DEVICE_MAC_ADDRESS_KEY"));
    }

    @Test
    public void bluetoothOffIsReported() throws Exception {
        // With the adapter off, setup ends without any dialog, so the test only waits for it to
        // finish.
        shadowOf(adapter).setEnabled(false);
        Future<ArrayList<Object>> setup = startSetup();
        idleUntil(setup::isDone);
        assertEquals(BluetoothSetupStatus.BT_NOT_ENABLED, setup.get(1, TimeUnit.SECONDS).get(0));
    }
}
