/*
 * Manages a classic Bluetooth RFCOMM link in two phases: finding and pairing a device, then a
 * socket session with it. setListener registers a receiver that reports bonded and newly found
 * devices. selectDevice drives bonding, and bond broadcasts call back into selectDevice when a
 * device reaches the bonded state. connect then listens on a server socket until the chosen bonded
 * device connects in, opens its streams and registers a second receiver that tears the session
 * down when that device's ACL link drops. read, write and disconnect share the socket and stream
 * fields, and a lock serialises read, disconnect and server-socket setup.
 */
package com.solralio.platform.connection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solralio.payment_sdk.ConnectionStatus;
import com.solralio.payment_sdk.PaymentSdkBase;
import com.solralio.platform.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import logging.LogLevel;
import errors.ConnectionError;
import ble.GattStateHandler;

public class BTConnection extends AndroidConnection<BluetoothDevice> {
    protected BluetoothSocket                    socket;
    protected BluetoothServerSocket              serverSocket;
    protected InputStream                        inputStream;
    protected OutputStream                       outputStream;
    private   DiscoveryReceiver                  discoveryReceiver;
    private   ConnectionReceiver                 connectionReceiver;
    /**
     * Guards socket, serverSocket and the streams across openServerSocket, read and disconnect.
     * read lets go of it between polls so that disconnect can run while a read is waiting; write
     * does not take it.
     */
    protected Lock                               lock = new ReentrantLock();
    /**
     * Set by the context constructor or by setListener. cancelDiscovery unregisters the discovery
     * receiver from this context, so it has to be the one the receiver was registered with.
     */
    private Context context;

    /**
     * Wraps an existing native connection handle; context stays null until setListener supplies
     * one.
     */
    public BTConnection(long nativeConnection) {
        super(nativeConnection);
    }


    /**
     * Only keeps the context; no listener or receiver is set up until setListener runs.
     */
    public BTConnection(Context context) {
        this.context = context;
    }

    /**
     * Formats the device as name@address for logs; a device without a name prints as null@address.
     */
    private static String describeDevice(BluetoothDevice device) {
        return String.format("%s@%s", device.getName(), device.getAddress());
    }

    /**
     * setListener only registers for discovery when coarse location is granted; a null context
     * counts as not granted.
     */
    private boolean hasLocationPermission(final Context context) {
        return (context != null &&
                ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")== PackageManager.PERMISSION_GRANTED);
    }

    /**
     * A device counts as recognised when its hardware address starts with a fixed prefix, and one
     * with a null address never does. Only the ACTION_UUID handling uses this check.
     */
    private boolean isRecognizedDevice(BluetoothDevice d) {
        boolean res;

        String address = d.getAddress();
        if (address != null) {
            res = address.startsWith("A4:60:11");
        }
        else {
            res = false;
        }
        return res;
    }

    /**
     * Any non-null device goes to the base class listener. Null devices, which broadcasts can
     * carry, are dropped here.
     */
    private void reportDevice(BluetoothDevice device, boolean reportIfFiltered){
        if(device!=null){
            Logger.log(LogLevel.LOG_DEBUG, "Found bluetooth device: " + describeDevice(device));
            super.notifyDeviceFound(device);
        }
    }

    @Override
    public synchronized void setListener(Context context, ConnectionListener<BluetoothDevice> listener) {
        Logger.log(LogLevel.LOG_DEBUG, "discover");
        super.setListener(context, listener);
        // Without location permission the listener gets an empty status set and a null device, and
        // nothing is registered or scanned.
        if (!hasLocationPermission(context))
            listener.connectionChanged(EnumSet.noneOf(ConnectionStatus.class), null);
        else {
            // If context is not null, register the broadcast receiver
            if (discoveryReceiver == null) {
                discoveryReceiver = new DiscoveryReceiver();
            }
            // Stored so that cancelDiscovery later unregisters from the same context.
            this.context = context;
            discoveryReceiver.register(context);
            /*
             Get any currently known devices.
            */
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // Bonded devices are reported first, so the listener sees already paired devices
                // before any scan result arrives.
                for (BluetoothDevice d : adapter.getBondedDevices()) {
                    onDeviceFound(d);
                }
                /*
                 Start the process of discovering devices.
                */
                if(!adapter.isDiscovering()){
                    // Only started when no scan is running; scan-mode broadcasts handled in
                    // DiscoveryReceiver can restart it later.
                    adapter.startDiscovery();
                }
            } else {
                Logger.log(LogLevel.LOG_WARN, "Unable to locate a bluetooth adapter for discovery.");
            }
        }
    }


    /**
     * Unregisters the discovery receiver and drops it, so the next setListener builds a fresh one,
     * then stops any running scan. selectDevice calls this once a device is bonded.
     */
    public synchronized void cancelDiscovery() {
        Logger.log(LogLevel.LOG_DEBUG, "cancelDiscovery");
        if (discoveryReceiver != null) {
            discoveryReceiver.unregister(context);
            discoveryReceiver = null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * Single path for every bonded or discovered device; being protected and non-final, a subclass
     * can override it to change reporting.
     */
    protected void onDeviceFound(BluetoothDevice device) {
        reportDevice(device, true);
    }

    /*
     This function creates a bluetooth server socket and waits for one connection from
     the targeted partner (expectedDevice). The server socket is closed once one connection
     is received. The resulting client socket is returned.
     */
    protected BluetoothSocket openServerSocket(BluetoothAdapter adapter, BluetoothDevice expectedDevice) {
        Logger.log(LogLevel.LOG_TRACE,"BTConnection.openServerSocket()");

        /*
          Create a socket which listens for an insecure RFCOMM connection on the given UUID.
        */

        BluetoothSocket clientSocket = null;
        // Fixed service UUID that the listening socket registers its service record under.
        UUID btUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        try {
            // Held so that disconnect, which closes serverSocket under the same lock, never sees
            // the field half set.
            lock.lock();
            serverSocket = adapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothInsecure", btUUID);
        } catch (IOException e) {
            Logger.log(LogLevel.LOG_ERROR, "IOException when trying to create BTConnectionServer socket: " + e.getMessage());
            setError(ConnectionError.CE_FAIL);
            serverSocket=null;
            return clientSocket;
        } finally {
            lock.unlock();
        }

        /*
          Loop accepting connections that come in from other devices. If the device matches our expected
          device, then the loop will exit.
         */

        BluetoothDevice connectedDevice;
        // Runs until the expected device connects or accept fails. When disconnect closes
        // serverSocket, a blocked accept throws, and that ends the loop through the else branch
        // below.
        do {
            connectedDevice = null;
            try {
                // The field is read again on each pass because disconnect may already have cleared
                // it.
                if (serverSocket == null) {
                    break;
                }
                clientSocket = serverSocket.accept();
                connectedDevice = clientSocket.getRemoteDevice();
                String msg = describeDevice(connectedDevice);
                Logger.log(LogLevel.LOG_TRACE, "BTConnection.openServerSocket() socket accepted by " + msg);

                // BluetoothDevice equality compares hardware addresses, so a different device
                // connecting in is closed and the loop keeps listening.
                if (expectedDevice.equals(connectedDevice)) {
                    /* Match! done. */
                    break;
                }

                Logger.log(LogLevel.LOG_WARN, "BTConnection.openServerSocket() rejecting device " + msg);
                // Only the rejected client socket is closed; the server socket stays open for the
                // next attempt.
                clientSocket.close();

            } catch (IOException e) {
                /*
                 If a connection was already accepted, the exception came from rejecting it,
                 so keep listening. Otherwise accepting failed and the loop ends with an error.
                 */
                if (connectedDevice != null) {
                    String msg = describeDevice(connectedDevice);
                    String str = String.format("IOException when rejecting Bluetooth connection from device %s. %s", msg, e.getMessage());
                    Logger.log(LogLevel.LOG_ERROR, str);
                } else {
                    Logger.log(LogLevel.LOG_ERROR, "IOException when accepting Bluetooth connections: " + e.getMessage());
                    setError(ConnectionError.CE_FAIL);
                    // clientSocket may still hold a socket that was rejected and closed on an
                    // earlier pass, so it is cleared and never returned.
                    clientSocket = null;
                    break;
                }
            }
        } while(1 == 1);

        /*
          Close the server socket.
         */

        try {
            // The server socket is closed and the field cleared on every exit from the loop,
            // matched or failed, under the lock that disconnect also uses.
            lock.lock();
            if (serverSocket != null) {
                serverSocket.close();
            }
            serverSocket = null;
        } catch (IOException e) {
            Logger.log(LogLevel.LOG_ERROR, "IOException when closing the Bluetooth server socket: " + e.getMessage());
        }
        finally {
            lock.unlock();
        }

        // Null when listening could not start or accept failed; otherwise the connected socket of
        // expectedDevice, which the caller now owns.
        return clientSocket;
    }

    /**
     * There are three outcomes. With no adapter, RESULT_CANCELED goes straight to the fragment. A
     * disabled adapter launches the system enable request with requestCode. An enabled adapter
     * triggers no callback at all.
     */
    public void requestEnable(Fragment fragment, int requestCode) {
        Logger.log(LogLevel.LOG_DEBUG, "requestPermission");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
        else if (!adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Drives pairing. A bonded device ends discovery and is reported CONNECTED. Bonding in
     * progress, or a bond request that has just started, returns silently; the
     * ACTION_BOND_STATE_CHANGED broadcast calls back in here once the device is BONDED. A refused
     * bond request reports UNKNOWN_ERROR.
     */
    public void selectDevice(BluetoothDevice device) {
        Logger.log(LogLevel.LOG_DEBUG, "Selecting device " + describeDevice(device));
        // Recorded before the bond check so that the bond broadcasts can match this device as the
        // current one.
        setDevice(device);
        EnumSet<ConnectionStatus> status;
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            // Stops the scan and drops the discovery receiver before reporting, so no further
            // found events follow.
            cancelDiscovery();
            setDevice(device);
            status = EnumSet.of(ConnectionStatus.CONNECTED);
        }
        else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
            Logger.log(LogLevel.LOG_DEBUG, "Waiting for device to finish bonding. " + describeDevice(device));
            return;
        }
        else if (device.createBond()) {
            // createBond only starts pairing; its result arrives later as a bond-state broadcast.
            return;
        }
        else {
            Logger.log(LogLevel.LOG_ERROR, "Unable to create bond with device " + describeDevice(device));
            status = EnumSet.of(ConnectionStatus.UNKNOWN_ERROR);
        }
        notifyConnectionChanged(status, device);
    }

    /**
     * Builds the device from its address string and hands it to selectDevice. Without an adapter
     * only an error is logged, and the listener hears nothing.
     */
    public void selectDeviceByAddress(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            if (device != null) {
                selectDevice(device);
            }
            else {
                Logger.log(LogLevel.LOG_ERROR, "Unable to load device with address " + address);
            }
        }
        else {
            Logger.log(LogLevel.LOG_ERROR, "Unable to get bluetooth adapter for device " + address);
        }
    }

    /**
     * Active from setListener until cancelDiscovery. It turns scan, pairing and adapter broadcasts
     * into device reports and selectDevice calls.
     */
    private class DiscoveryReceiver extends BroadcastListener {
        @Override
        String[] getActions() {
            return new String[] {
                    BluetoothDevice.ACTION_FOUND,
                    BluetoothDevice.ACTION_NAME_CHANGED,
                    BluetoothDevice.ACTION_UUID,
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED,
                    BluetoothAdapter.ACTION_STATE_CHANGED,
                    BluetoothAdapter.ACTION_SCAN_MODE_CHANGED,
            };
        }

        @Override
        void onEvent(Context context, Intent intent, String action, BluetoothDevice device) {
            switch (action) {
                // Adapter-level broadcast with no device. Discovery restarts only when the adapter
                // turns connectable and discoverable while no scan is running.
                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED: {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null && !adapter.isDiscovering()) {
                        int mode = intent.getIntExtra(
                                BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_NONE);
                        if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                            if (!adapter.startDiscovery())
                                Logger.log(LogLevel.LOG_WARN, "Unable to start discovery.");
                            else
                                Logger.log(LogLevel.LOG_WARN, "Starting discovery.");
                        }
                    }
                    break;
                }

                // Both actions go through onDeviceFound; a null device here is dropped by
                // reportDevice.
                case BluetoothDevice.ACTION_FOUND:
                case BluetoothDevice.ACTION_NAME_CHANGED:{
                    onDeviceFound(device);
                    break;
                }

                case BluetoothDevice.ACTION_UUID: {
                    if (device == null)
                        break;
                    boolean recognized = isRecognizedDevice(device);
                    Logger.log(LogLevel.LOG_DEBUG, "device:" + device.getName() + " hasRecognizedUuid:" + recognized);
                    // For a recognised device that is either the current one or arrives when none
                    // is chosen, a bonded device goes straight to selectDevice. A device that is
                    // not yet bonded takes the branch below.
                    if(device.getBondState() == BluetoothDevice.BOND_BONDED &&
                       recognized &&
                       (device.equals(getDevice()) || getDevice() == null)) {
                        selectDevice(device);
                        break;
                    }
                    Logger.log(LogLevel.LOG_DEBUG, "device:" + device + " getDevice:" + getDevice() );
                    // A recognised device that is not bonded still reaches selectDevice, which
                    // starts bonding. Example: recognised, BOND_NONE, getDevice() null; the test
                    // above fails on bond state, this test passes, and selectDevice calls
                    // createBond. A recognised device while another is chosen is only reported,
                    // and an unrecognised one is ignored.
                    if(!(recognized && (device.equals(getDevice()) || getDevice() == null))){
                        if(recognized) {
                            reportDevice(device, false);
                        }
                    } else {
                        selectDevice(device);
                    }
                    break;
                }

                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    if (device != null) {
                        // A missing extra reads as BOND_NONE; with both extras missing, no branch
                        // below fires.
                        int prevBond = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                        int curBond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);

                        boolean isCurrentDevice = device.equals(getDevice());
                        // A fall from BONDING back to NONE means pairing failed. The selection is
                        // cleared and UNKNOWN_ERROR reported, but only for the current device.
                        if (prevBond == BluetoothDevice.BOND_BONDING && curBond == BluetoothDevice.BOND_NONE) {
                            Logger.log(LogLevel.LOG_ERROR, "Bond failed for device " + describeDevice(device));
                            if(isCurrentDevice) {
                                setDevice(null);
                                notifyConnectionChanged(EnumSet.of(ConnectionStatus.UNKNOWN_ERROR), device);
                            }
                        }
                        else if (curBond == BluetoothDevice.BOND_BONDED) {
                            // Reaching BONDED calls selectDevice for any device, which selects it
                            // and reports CONNECTED.
                            selectDevice(device);
                        } else if(isCurrentDevice && curBond == BluetoothDevice.BOND_BONDING) {
                            // Bonding progress is reported as CONNECTING only for the current
                            // device.
                            notifyConnectionChanged(EnumSet.of(ConnectionStatus.CONNECTING), device);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * connect registers this receiver once the socket is up, and disconnect unregisters it. Of its
     * actions, only an ACL disconnect of the current device does anything, by calling disconnect.
     */
    private class ConnectionReceiver extends BroadcastListener {
        @Override
        String[] getActions() {
            return new String[] {
                    BluetoothDevice.ACTION_ACL_CONNECTED,
                    BluetoothDevice.ACTION_ACL_DISCONNECTED,
                    BluetoothDevice.ACTION_NAME_CHANGED,
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED
            };
        }

        @Override
        void onEvent(Context context, Intent intent, String action, BluetoothDevice device) {
            switch (action) {
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    break;

                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    // Devices are compared by address; an ACL disconnect of any other device is
                    // ignored.
                    if(getDevice() != null && device!=null && device.getAddress().equals(getDevice().getAddress())) {
                        disconnect();
                    }
                    break;

                case BluetoothDevice.ACTION_NAME_CHANGED:
                    break;
            }
        }
    }

    /**
     * Base for both receivers. Subclasses list their actions and handle them, while registration
     * and unpacking the device extra are shared here.
     */
    private abstract static class BroadcastListener extends BroadcastReceiver {
        abstract String[] getActions();

        abstract void onEvent(Context context, Intent intent, String action, BluetoothDevice device);

        /**
         * With a null context the receiver stays unregistered and no error is raised.
         */
        final void register(Context context) {
            if (context != null) {
                IntentFilter filter = new IntentFilter();
                for (String action : getActions())
                    filter.addAction(action);
                context.registerReceiver(this, filter);
            }
        }

        /**
         * Android expects the same context that register used; a null context is skipped.
         */
        final void unregister(Context context) {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            Logger.log(LogLevel.LOG_DEBUG, "Listener onReceive for intent " + intent);
            if (context != null && intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // EXTRA_DEVICE is absent on adapter-level actions such as state and scan-mode
                    // changes, so handlers get a null device for those.
                    onEvent(context, intent, action, (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                }
            }
        }
    }

    /**
     * Blocking call. The socket comes from openServerSocket, which waits until the bonded device
     * named by the DEVICE_ADDRESS_KEY entry connects in, and then about three more seconds pass.
     * Returns true only when the whole path succeeds; each failure sets an error code.
     */
    public boolean connect( HashMap<String, String> connParams,  int timeout) {
        BluetoothAdapter adapter;
        BluetoothDevice  device;
        String address;
        boolean res = false;
        address = connParams.get("DEVICE_ADDRESS_KEY");
        Logger.log(LogLevel.LOG_DEBUG, "BTConnection.connect() " + address);

        // A missing or malformed address fails at once with CE_DEVICE_NOT_FOUND, before any
        // adapter call.
        if( address != null && BluetoothAdapter.checkBluetoothAddress(address) ) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Logger.log(LogLevel.LOG_ERROR, "Unable to get bluetooth adapter for device " + address);
                setError(ConnectionError.CE_DEVICE_NOT_FOUND);
                return false;
            }
            device = adapter.getRemoteDevice(address);

            // Only an already bonded device can connect; pairing is done through selectDevice, not
            // here.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {

                // Blocks here. If disconnect closes serverSocket from another thread, this returns
                // null.
                socket = openServerSocket(adapter, device);
                if (socket == null) {
                    setError(ConnectionError.CE_UNKNOWN);
                    return false;
                }
                // Set only after the right device has connected in, so ConnectionReceiver compares
                // against it.
                setDevice(device);

                /*
                 Open the streams of the connected socket.
                */
                try {
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                } catch (IOException e) {
                    Logger.log(LogLevel.LOG_ERROR, "Failed with exception: " + e.getMessage());
                    try {
                        socket.close();
                    } catch (IOException closeError) {
                        Logger.log(LogLevel.LOG_WARN, "IOException occurred when closing BTConnection socket: " + closeError.getMessage());
                    }
                    socket = null;
                    outputStream = null;
                    inputStream = null;
                    // The receiver is not registered yet at this point, so clearing the field is
                    // all that is needed.
                    connectionReceiver = null;
                    /*
                     Set the error state and return.
                     */
                    setError(ConnectionError.CE_IO_FAIL);
                    return false;
                }
                Logger.log(LogLevel.LOG_INFO, "Socket connection open.");

                /*
                 Wait 3 seconds before reporting the device as connected.
                */
                for (int i = 3; i > 0; i--) {
                    // Three passes of a one-second sleep, so about 3000 ms pass before the
                    // connection is reported.
                    Thread.yield();
                    SystemClock.sleep(1000);
                }
                Logger.log(LogLevel.LOG_INFO, "Bluetooth device connected.");

                // Status is 1 here and 0 in disconnect. read only proceeds once connectionReceiver
                // below is set.
                setError(ConnectionError.CE_SUCCESS);
                setStatus(1);
                // Registered with the context from PaymentSdkBase rather than the stored one;
                // disconnect unregisters with the same.
                connectionReceiver = new ConnectionReceiver();
                connectionReceiver.register(PaymentSdkBase.getContext());
                res = true;
            }
            else {
                Logger.log(LogLevel.LOG_WARN, "Saved device is no longer paired/bonded. " + describeDevice(device));
                setError(ConnectionError.CE_DEVICE_NOT_FOUND);
            }
        }
        else {
            setError(ConnectionError.CE_DEVICE_NOT_FOUND);
        }
        return res;
    }

    /**
     * CE_SUCCESS is set first, so any close failure below leaves CE_IO_FAIL as the final code. The
     * whole teardown holds the lock, so a read that is polling sees the socket as null afterwards
     * and stops. Status drops to 0 only after the lock is released.
     */
    public void disconnect() {
        Logger.log(LogLevel.LOG_TRACE,"BTConnection.disconnect()");
        setError(ConnectionError.CE_SUCCESS);

        lock.lock();
        if (connectionReceiver != null) {
            connectionReceiver.unregister(PaymentSdkBase.getContext());
        }

        // The streams are closed before the socket, each one only while the socket still reports
        // connected.
        if (socket != null && socket.isConnected()) {
            try {
                if(inputStream != null && socket.isConnected()) {
                    inputStream.close();
                }
                if(outputStream != null && socket.isConnected()) {
                    outputStream.close();
                }
                if (socket!= null && socket.isConnected()) {
                    socket.close();
                    Logger.log(LogLevel.LOG_WARN, "NAR - NULL  socket: ");
                }

            } catch (IOException e) {
                setError(ConnectionError.CE_IO_FAIL);
                Logger.log(LogLevel.LOG_WARN, "IOException occurred when closing BTConnection socket: " + e.getMessage());
            }
        }

        // Closing the server socket makes a connect still waiting in accept give up and return
        // false.
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch(IOException e) {
                setError(ConnectionError.CE_IO_FAIL);
                Logger.log(LogLevel.LOG_WARN, "IOException occurred when closing BTConnection server socket: " + e.getMessage());
            }
        }
        // The fields are cleared even if a close failed, so the next connect starts from empty
        // state.
        setDevice(null);
        socket           = null;
        outputStream     = null;
        inputStream      = null;
        connectionReceiver = null;
        lock.unlock();
        setStatus(0);
    }

    /**
     * Waits for data by polling available(), then does one read of up to buffer.length bytes.
     * timeout is in milliseconds, and 0 waits with no limit. Example: with timeout 500 and no
     * data, polling continues until uptime passes start+500, then sets CE_TIMEOUT and returns 0. A
     * read result of zero or less sets CE_IO_FAIL and is returned as is.
     */
    public int read(byte [] buffer, int timeout) {

        int bytesRead = 0;
        lock.lock();

        Logger.log(LogLevel.LOG_TRACE,"BTConnection.read() with timeout:" + timeout);

        // connectionReceiver is non-null only between a successful connect and disconnect, so it
        // marks an established session.
        if( socket != null && socket.isConnected() && connectionReceiver != null) {
            try {

                if(inputStream != null && socket != null) {
                    // The deadline is checked only between polls, so the wait can run slightly
                    // past timeout.
                    long deadline = SystemClock.uptimeMillis() + timeout;
                    do {
                        bytesRead = inputStream.available();
                        if(bytesRead > 0 || timeout == 0 || SystemClock.uptimeMillis() < deadline) {
                            // The lock is let go between polls so that disconnect can take it. The
                            // loop also ends once disconnect has set the socket to null.
                            lock.unlock();
                            Thread.yield();
                            lock.lock();
                        }
                        else {
                            Logger.log(LogLevel.LOG_ERROR, "Timeout waiting for data on BTConnection socket.");
                            setError(ConnectionError.CE_TIMEOUT);
                            lock.unlock();
                            return 0;
                        }
                    }while(bytesRead == 0 && socket != null);
                    Logger.log(LogLevel.LOG_DEBUG, "Data available " + bytesRead + " bytes");
                }

                // Checked again because the socket may have been closed while the lock was
                // released during polling.
                if (socket != null && socket.isConnected() && inputStream != null) {
                    bytesRead = inputStream.read(buffer, 0, buffer.length);
                    if (bytesRead > 0) {
                        setError(ConnectionError.CE_SUCCESS);
                        String dataStr = GattStateHandler.toHex(buffer, bytesRead);
                        Logger.log(LogLevel.LOG_DEBUG, "Read: " + dataStr);
                    } else {
                        setError(ConnectionError.CE_IO_FAIL);
                        Logger.log(LogLevel.LOG_ERROR, "Read returned 0 bytes.");
                    }
                    lock.unlock();
                    return bytesRead;
                }
            } catch (IOException e) {
                Logger.log(LogLevel.LOG_ERROR,"IOException occurred when reading from BTConnection socket: " + e.getMessage());
            }
        }
        lock.unlock();
        setError(ConnectionError.CE_IO_FAIL);

        return 0;
    }

    /**
     * Accepts any map, including an empty one, and always reports CE_SUCCESS.
     */
    public boolean validateConnectionParams(HashMap<String, String> connParams) {
        Logger.log(LogLevel.LOG_TRACE,"BTConnection.validateConnectionParams()");
        setError(ConnectionError.CE_SUCCESS);
        return true;
    }

    /**
     * Does not take the lock. Each field is read once into a local, so the null checks and the
     * write use the same objects even if disconnect clears the fields meanwhile. Returns
     * buffer.length on success, otherwise 0 with CE_IO_FAIL.
     */
    public int write(byte[] buffer) {

        Logger.log(LogLevel.LOG_TRACE,"BTConnection.write()");

        int bytesWritten = 0;

        BluetoothSocket currentSocket = socket;
        OutputStream currentOutput = outputStream;
        if (currentSocket != null && currentOutput != null) {
            try {
                if (currentSocket.isConnected()) {
                    Logger.log(LogLevel.LOG_DEBUG, "Write to output  " + buffer.length);
                    currentOutput.write(buffer, 0, buffer.length);
                    // OutputStream.write writes the whole range or throws, so the full length is
                    // counted.
                    bytesWritten = buffer.length;
                    setError(ConnectionError.CE_SUCCESS);
                    Logger.log(LogLevel.LOG_DEBUG, "Wrote: " + GattStateHandler.toHex(buffer, bytesWritten));
                    return bytesWritten;
                }
            } catch (IOException e) {
                Logger.log(LogLevel.LOG_ERROR, "IOException occurred when writing to BTConnection socket: " + e.getMessage());
            }
        }
        setError(ConnectionError.CE_IO_FAIL);
        return bytesWritten;
    }
}
