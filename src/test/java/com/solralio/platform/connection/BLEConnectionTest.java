/*
 * Runs BLEConnection end to end against Robolectric's GATT shadows. connect and write run on one
 * background thread while the test plays the terminal: it offers the service, completes descriptor
 * writes one at a time, and acknowledges writes and sends data by calling the connection's GATT
 * callback itself. The connection, the shadow gatt and the pending descriptor list are shared
 * between the two threads. The order matters: the four descriptor writes are completed before
 * connect is expected to return true, and a write is expected to return only after channel 5
 * acknowledges it.
 */
package com.solralio.platform.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solralio.payment_sdk.PaymentSdkBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLEConnectionTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String SERVICE = "064247ae-9857-4afc-ae59-119119067076";
    /**
     * CHANNELS[i] is the channel numbered i + 2 in the comments below. 2 carries terminal data, 3
     * the echoed sequence byte, 4 outgoing payload and 5 acknowledgements. For example, the
     * acknowledgement uses CHANNELS[3], channel 5.
     */
    private static final String[] CHANNELS = {"b938a15c-cba6-11e7-abc4-cec278b6b50a", "b938a6fc-cba6-11e7-abc4-cec278b6b50a",
            "b938a8aa-cba6-11e7-abc4-cec278b6b50a", "b938aa3a-cba6-11e7-abc4-cec278b6b50a"};

    /** Channels "2".."5" of the terminal's GATT service, each writable with a notification descriptor. */
    private static BluetoothGattService terminalService() {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String uuid : CHANNELS) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            // The descriptor on each characteristic is what the connection writes during setup;
            // those writes are the ones the gate below holds back.
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
        }
        return service;
    }

    /**
     * Polls every 10 ms and fails with "timed out" once 5 seconds pass, so a connection that never
     * reaches the condition fails the test instead of hanging it.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void connectsWritesAndReadsThroughTheGattChannels() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the SDK's static context by reflection to the Robolectric application before any
        // connection exists.
        ReflectionHelpers.setStaticField(PaymentSdkBase.class, "sContext", new WeakReference<>(context));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        BLEConnection connection = new BLEConnection(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("DEVICE_ADDRESS_KEY", ADDRESS.toLowerCase());
        ExecutorService host = Executors.newSingleThreadExecutor();

        // connect runs on host so the test thread stays free to act as the terminal while connect
        // waits for it.
        Future<Boolean> connected = host.submit(() -> connection.connect(params, 5000));
        // The GATT client only exists once connect has started connecting to the device, so the
        // test waits for it before taking the first one.
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt peripheral = shadowOf(gatt);
        BluetoothGattService service = terminalService();
        // The service becomes discoverable only now, after the gatt exists, so the connection's
        // service discovery finds it.
        peripheral.addDiscoverableService(service);
        // The terminal completes a descriptor write only when the test lets it, as a device that takes
        // one GATT operation at a time.
        BluetoothGattCallback app = peripheral.getGattCallback();
        List<BluetoothGattDescriptor> pending = new CopyOnWriteArrayList<>();
        // Every callback except onDescriptorWrite is passed on to the connection's own callback;
        // descriptor writes are only recorded, and the loop below completes them.
        peripheral.setGattCallback(new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { app.onCharacteristicWrite(g, c, status); }
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { app.onCharacteristicChanged(g, c); }
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { pending.add(d); }
        });
        // From here the connection is expected to discover the service and issue one descriptor
        // write per channel.
        peripheral.notifyConnection(ADDRESS);
        // For each of channels 2 to 5, the loop waits for a write and then allows 100 ms for any
        // further write. It then requires exactly one pending before completing it, so a second
        // write issued before the first completes fails the test.
        for (int channel = 2; channel <= 5; channel++) {
            waitFor(() -> !pending.isEmpty());
            Thread.sleep(100);
            assertEquals("descriptor writes pending", 1, pending.size());
            app.onDescriptorWrite(gatt, pending.remove(0), BluetoothGatt.GATT_SUCCESS);
        }
        assertTrue(connected.get(5, TimeUnit.SECONDS));

        // Two payload bytes go out on channel 4 behind the sequence byte 0; the terminal acknowledges on channel 5.
        Future<Integer> written = host.submit(() -> connection.write(new byte[]{0x41, 0x42}));
        // A length of 3 is the sequence byte plus the two payload bytes.
        waitFor(() -> peripheral.getLatestWrittenBytes() != null && peripheral.getLatestWrittenBytes().length == 3);
        assertArrayEquals(new byte[]{0, 0x41, 0x42}, peripheral.getLatestWrittenBytes());
        BluetoothGattCharacteristic ack = service.getCharacteristic(UUID.fromString(CHANNELS[3]));
        // The acknowledgement carries sequence byte 0, matching the write; write then returns the
        // payload count 2, not the 3 bytes sent.
        ack.setValue(new byte[]{0});
        peripheral.getGattCallback().onCharacteristicChanged(gatt, ack);
        assertEquals(2, (int) written.get(5, TimeUnit.SECONDS));

        // Data from the terminal arrives on channel 2 behind its sequence byte, which is echoed on channel 3.
        BluetoothGattCharacteristic data = service.getCharacteristic(UUID.fromString(CHANNELS[0]));
        // 7 is the terminal's sequence byte. read returns the 3 bytes after it, and the connection
        // echoes 7 alone as a one-byte write on channel 3.
        data.setValue(new byte[]{7, 0x10, 0x20, 0x30});
        peripheral.getGattCallback().onCharacteristicChanged(gatt, data);
        byte[] buffer = new byte[16];
        assertEquals(3, connection.read(buffer, 2000));
        assertArrayEquals(new byte[]{0x10, 0x20, 0x30}, java.util.Arrays.copyOf(buffer, 3));
        waitFor(() -> peripheral.getLatestWrittenBytes().length == 1 && peripheral.getLatestWrittenBytes()[0] == 7);

        // The terminal drops the link on its own: later calls report failure instead of throwing.
        peripheral.notifyDisconnection(ADDRESS);
        // gattService turning null shows that the connection has handled the drop; waiting for it
        // keeps the next calls from racing the disconnection callback.
        waitFor(() -> connection.gattService == null);
        // After the drop, write and read report failure as 0.
        assertEquals(0, connection.write(new byte[]{0x41}));
        assertEquals(0, connection.read(buffer, 100));
        // A disconnect after the link dropped must not throw either; shutdownNow then stops the
        // host thread.
        connection.disconnect();
        host.shutdownNow();
    }
}
