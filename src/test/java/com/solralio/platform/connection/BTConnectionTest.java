/*
 * Tests BTConnection over Robolectric's Bluetooth shadows. In connect, the connection opens an
 * RFCOMM server socket on a background thread, and the test, as the bonded terminal, connects to
 * it. Bytes then move through the shadow socket's feeder and sink, and a silent terminal makes a
 * read time out. The last test checks what setting a listener reports: an empty status set without
 * coarse-location permission, and the bonded device with it.
 */
package com.solralio.platform.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.solralio.payment_sdk.ConnectionStatus;
import com.solralio.payment_sdk.PaymentSdkBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BTConnectionTest {
    private static final String ADDRESS = "A4:60:11:00:00:01";

    /** Connects to the bonded terminal on host and returns the terminal's end of the socket. */
    private static BluetoothSocket connect(BTConnection connection, ExecutorService host) throws Exception {
        // Sets the SDK's static context to the Robolectric application by reflection, before the
        // connection runs.
        ReflectionHelpers.setStaticField(PaymentSdkBase.class, "sContext", new WeakReference<>(RuntimeEnvironment.getApplication()));
        BluetoothDevice terminal = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // The terminal is marked bonded before connect, since the tests expect a bonded terminal
        // to be accepted.
        shadowOf(terminal).setBondState(BluetoothDevice.BOND_BONDED);
        HashMap<String, String> params = new HashMap<>();
        params.put("DEVICE_ADDRESS_KEY", ADDRESS);

        // connect runs on host so the test thread can connect to the server socket while connect
        // waits.
        Future<Boolean> connected = host.submit(() -> connection.connect(params, 0));
        // Polls for serverSocket for up to 5 seconds; the wait itself does not fail if the socket
        // never appears.
        long end = System.currentTimeMillis() + 5000;
        while (connection.serverSocket == null && System.currentTimeMillis() < end) Thread.sleep(10);
        // The terminal connects to the RFCOMM server socket.
        BluetoothSocket terminalSide = shadowOf(connection.serverSocket).deviceConnected(terminal);
        assertTrue(connected.get(10, TimeUnit.SECONDS));
        return terminalSide;
    }

    @Test
    public void acceptsTheBondedTerminalAndExchangesBytes() throws Exception {
        BTConnection connection = new BTConnection(0);
        ExecutorService host = Executors.newSingleThreadExecutor();
        BluetoothSocket terminalSide = connect(connection, host);

        // write returns the number of bytes sent, and the sink shows that the terminal receives
        // them unchanged.
        assertEquals(3, connection.write(new byte[]{1, 2, 3}));
        byte[] sent = new byte[3];
        assertEquals(3, shadowOf(terminalSide).getOutputStreamSink().read(sent));
        assertArrayEquals(new byte[]{1, 2, 3}, sent);

        // Bytes fed on the terminal side become the connection's input; read returns 2, the bytes
        // available, though the buffer holds 8.
        shadowOf(terminalSide).getInputStreamFeeder().write(new byte[]{9, 8});
        byte[] buffer = new byte[8];
        assertEquals(2, connection.read(buffer, 1000));
        assertEquals(9, buffer[0]);
        host.shutdownNow();
    }

    @Test
    public void aReadFromASilentTerminalTimesOut() throws Exception {
        BTConnection connection = new BTConnection(0);
        ExecutorService host = Executors.newSingleThreadExecutor();
        connect(connection, host);

        // The read gets a 200 ms timeout and runs on host, because the test thread must keep
        // advancing the main looper meanwhile.
        Future<Integer> read = host.submit(() -> connection.read(new byte[8], 200));
        long end = System.currentTimeMillis() + 5000;
        while (!read.isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Robolectric's paused main looper does not move its clock by itself, so each pass
            // advances it 50 ms; the loop stops once the read finishes or 5 real seconds pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A read that timed out reports 0 rather than throwing.
        assertEquals(0, (int) read.get(1, TimeUnit.SECONDS));
        host.shutdownNow();
    }

    @Test
    public void discoveryReportsBondedDevicesOnlyWithLocationPermission() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice terminal = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(terminal));
        List<Object> heard = new ArrayList<>();
        AndroidConnection.ConnectionListener<BluetoothDevice> listener = new AndroidConnection.ConnectionListener<BluetoothDevice>() {
            public void connectionChanged(EnumSet<ConnectionStatus> status, BluetoothDevice device) { heard.add(status); }
            public void deviceFound(BluetoothDevice device) { heard.add(device); }
        };

        // Without the location permission, setting the listener reports only an empty status set
        // and no device.
        new BTConnection(app).setListener(app, listener);
        assertEquals(List.of(EnumSet.noneOf(ConnectionStatus.class)), heard);

        heard.clear();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        // A new connection is made after the grant, so the permission is in place when its
        // listener is set; the bonded terminal then arrives through deviceFound, with no status
        // before it.
        BTConnection discovery = new BTConnection(app);
        discovery.setListener(app, listener);
        assertEquals(List.of(terminal), heard);
        discovery.cancelDiscovery();
    }
}
