/*
 * Drives device discovery over USB, Bluetooth and a network scanner, merging each transport's
 * found, lost and connection-change callbacks into one sorted map of rows keyed by device id.
 * Every callback funnels into notifyDeviceFound, which moves to the main thread, drops events for
 * transports whose switch is off, and republishes the map's values through mDisplayedDevices.
 * Turning a transport off stops its source and removes that transport's rows. Selecting a row
 * records it as known and hands its device information to the payment SDK, so setPaymentSdk must
 * be called first.
 */
package com.solralio.payment_sdk.ui.displayconfiguration;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.solralio.payment_sdk.ConnectionStatus;
import com.solralio.payment_sdk.DeviceScanListenerInterface;
import com.solralio.payment_sdk.DeviceScannerInterface;
import com.solralio.payment_sdk.PaymentDeviceState;
import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.platform.connection.AndroidConnection;
import com.solralio.platform.connection.BTConnection;
import com.solralio.platform.connection.USBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PsdkDeviceDiscoveryViewModel extends PsdkBaseViewModel {

    private final static String TAG = "PsdkDeviceDiscoveryViewModel";

    /**
     * Per-transport switches set by the update methods; notifyDeviceFound ignores any event from a
     * transport whose switch is false.
     */
    public Boolean mUsbDiscovery;
    public Boolean mNetworkDiscovery;
    public Boolean mBluetoothDiscovery;

    /**
     * Published only by setKnownDevices, with the values of the known-devices tree.
     */
    private final MutableLiveData<Collection<PsdkDeviceInformationRow>> mKnownDevices;
    private final MutableLiveData<Collection<PsdkDeviceInformationRow>> mDisplayedDevices;
    private final ObservableBoolean mHasSelectedDevice;
    private final ObservableBoolean mIsUsbEnabled;
    private final ObservableBoolean mIsBluetoothEnabled;
    private final ObservableBoolean mIsNetworkEnabled;
    private final USBConnection mUsbConnection;
    private final BTConnection mBluetoothConnection;
    private final UsbListener mUsbListener;
    private final BluetoothListener mBluetoothListener;
    private final NetworkListener mNetworkListener;
    /**
     * Discovered rows keyed by device id, kept in id order by the TreeMap. mDisplayedDevices
     * publishes its live values view, so that one collection reflects later changes to this map.
     */
    private final TreeMap<String, PsdkDeviceInformationRow> mDiscoveredDevices;
    private final HashMap<String, UsbDevice> mUsbDevices;
    private final HashMap<String, BluetoothDevice> mBluetoothDevices;

    /**
     * Rows that were selected or seen connected, keyed by id. notifyDeviceFound checks this map
     * before mDiscoveredDevices, so events for a known id update its row without adding it to the
     * discovered list.
     */
    private TreeMap<String, PsdkDeviceInformationRow> mKnownDevicesTree;

    public PsdkDeviceDiscoveryViewModel(Application application) {
        super(application);
        mUsbDiscovery = false;
        mNetworkDiscovery = false;
        mBluetoothDiscovery = false;
        mKnownDevices = new MutableLiveData<>();
        mDisplayedDevices = new MutableLiveData<>();
        mHasSelectedDevice = new ObservableBoolean(false);
        mIsUsbEnabled = new ObservableBoolean(false);
        mIsBluetoothEnabled = new ObservableBoolean(false);
        mIsNetworkEnabled = new ObservableBoolean(false);
        mUsbConnection = new USBConnection();
        mBluetoothConnection = new BTConnection(application);
        mUsbListener = new UsbListener();
        mBluetoothListener = new BluetoothListener();
        mNetworkListener = new NetworkListener();
        mDiscoveredDevices = new TreeMap<>();
        // Publishes the empty values view up front, so observers get a list before any callback
        // arrives.
        mDisplayedDevices.setValue(mDiscoveredDevices.values());
        mUsbDevices = new HashMap<>();
        mBluetoothDevices = new HashMap<>();
        mKnownDevicesTree = new TreeMap<>();
    }

    /**
     * Removes every row of the given transport, then sets the same values view again;
     * LiveData.setValue notifies observers even though the collection object is unchanged.
     */
    private void flushLiveData(PsdkDeviceInformationRow.ConnectionType ofConnectionType) {
        Iterator<Map.Entry<String, PsdkDeviceInformationRow>> it = mDiscoveredDevices.entrySet().iterator();

        while (it.hasNext()) {
            PsdkDeviceInformationRow row = it.next().getValue();

            if (row.getConnectionType() == ofConnectionType) {
                it.remove();
            }
        }

        mDisplayedDevices.setValue(mDiscoveredDevices.values());
    }

    /**
     * Single entry point for listener events. An empty status means the device was lost, CONNECTED
     * marks a selection, and any other non-empty status means the device is available.
     */
    private void notifyDeviceFound(PsdkDeviceInformationRow.ConnectionType connectionType, String id, String description, EnumSet<ConnectionStatus> status, PsdkDeviceInformation deviceInformation) {
        Log.d(TAG, "notifyDeviceFound " + id + " - " + description + ". status: " + status);

        // re-dispatch onto the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the call reposts itself unchanged to the main looper and
            // returns, so the maps and LiveData.setValue are only touched on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = () -> PsdkDeviceDiscoveryViewModel.this.notifyDeviceFound(connectionType, id, description, status, deviceInformation);

            mainHandler.post(myRunnable);
            return;
        }

        // && binds tighter than ||, so this reads as three transport-and-switch-off pairs; for
        // example, a Bluetooth event while mBluetoothDiscovery is false is dropped.
        if (connectionType == PsdkDeviceInformationRow.ConnectionType.USB && !mUsbDiscovery || connectionType == PsdkDeviceInformationRow.ConnectionType.BLUETOOTH && !mBluetoothDiscovery || connectionType == PsdkDeviceInformationRow.ConnectionType.NETWORK && !mNetworkDiscovery) {
            return;
        }

        // A connected device counts as selected. If it is already in the discovered map, its row
        // is copied into the known tree, but the displayed list is not republished here.
        if (status.contains(ConnectionStatus.CONNECTED)) {
            mHasSelectedDevice.set(true);

            {
                PsdkDeviceInformationRow deviceRow = mDiscoveredDevices.get(id);
                if (deviceRow != null) {
                    mKnownDevicesTree.put(id, deviceRow);
                }
            }
        } else  {
            PsdkDeviceInformationRow deviceRow;
            boolean isNew;

            // Known ids take precedence: their row is reused and is never inserted into
            // mDiscoveredDevices here.
            if (mKnownDevicesTree.containsKey(id)) {
                deviceRow = mKnownDevicesTree.get(id);
                isNew = false;
            } else if (!mDiscoveredDevices.containsKey(id)) {
                // A lost event for an id that was never listed is ignored rather than creating a
                // row.
                if (status.isEmpty()) {
                    return;
                }

                deviceRow = new PsdkDeviceInformationRow();
                mDiscoveredDevices.put(id, deviceRow);
                isNew = true;
            } else {
                deviceRow = mDiscoveredDevices.get(id);
                isNew = false;
            }

            // Row fields are refreshed for existing rows too. For lost events this writes the lost
            // event's description and a null device information, also into a row held in the known
            // tree.
            deviceRow.setTitle(description);
            deviceRow.setValue(id);
            deviceRow.setConnectionType(connectionType);
            deviceRow.setDeviceInformation(deviceInformation);
            // Example: a found event for id X adds a row and publishes. A second found event for X
            // only updates the row and returns at the isNew check. A lost event for X removes the
            // row and publishes.
            if (status.isEmpty()) {
                mDiscoveredDevices.remove(id);
            } else {
                if (!isNew) {
                    return;
                }
            }

            // Reached only after a new row was added or a row was removed.
            mDisplayedDevices.setValue(mDiscoveredDevices.values());
        }
    }

    BTConnection getBluetoothConnection() {
        return mBluetoothConnection;
    }

    MutableLiveData<Collection<PsdkDeviceInformationRow>> getDisplayedDevices() {
        return mDisplayedDevices;
    }

    ObservableBoolean getHasSelectedDevice() {
        return mHasSelectedDevice;
    }

    ObservableBoolean getIsBluetoothEnabled() {
        return mIsBluetoothEnabled;
    }

    ObservableBoolean getIsNetworkEnabled() {
        return mIsNetworkEnabled;
    }

    ObservableBoolean getIsUsbEnabled() {
        return mIsUsbEnabled;
    }

    MutableLiveData<Collection<PsdkDeviceInformationRow>> getKnownDevices() {
        return mKnownDevices;
    }

    /**
     * Network discovery goes through the SDK's device scanner rather than through a connection
     * object.
     */
    DeviceScannerInterface getNetworkConnection() {
        return getDeviceScanner();
    }

    public NetworkListener getNetworkListener() {
        return this.mNetworkListener;
    }

    USBConnection getUsbConnection() {
        return mUsbConnection;
    }

    /**
     * Ignores a null row, or a row without a connection type or value. Otherwise it marks a
     * selection, records the row as known under its value, and passes its device information to
     * the SDK's UseDevice with true.
     */
    void selectDevice(PsdkDeviceInformationRow row) {
        if (row != null) {
            PsdkDeviceInformationRow.ConnectionType connectionType = row.getConnectionType();
            // getValue returns the observable field itself; the string inside may be null, which
            // the check below rejects.
            String value = row.getValue().get();

            if (connectionType != null && value != null) {
                mHasSelectedDevice.set(true);

                // Only Bluetooth and network need transport-specific work; USB and the other types
                // do nothing in this switch.
                switch (row.getConnectionType()) {
                    case BLUETOOTH: {
                        mBluetoothConnection.selectDeviceByAddress(value);
                        break;
                    }

                    case NETWORK: {
                        getDeviceScanner().EndScan();
                        break;
                    }
                }

                mKnownDevicesTree.put(value, row);

                // For network rows this is the information from the scanner; for USB and Bluetooth
                // rows it is the placeholder built in DiscoveryListener.
                getPaymentSdk().UseDevice(row.getDeviceInformation(), true);
            }
        }
    }

    /**
     * Keeps a reference to the caller's map, so later selections are written into that same map,
     * and publishes its values once.
     */
    public void setKnownDevices(TreeMap<String, PsdkDeviceInformationRow> knownDevices) {
        mKnownDevicesTree = knownDevices;

        mKnownDevices.setValue(mKnownDevicesTree.values());
    }

    /**
     * Passes false to every transport: it clears the USB and Bluetooth enabled flags, cancels
     * Bluetooth discovery, ends the network scan, and removes all USB, Bluetooth and network rows.
     */
    void startDiscovery(Activity sourceActivity) {
        mIsUsbEnabled.set(false);
        updateUsbDiscovery(false, sourceActivity);
        mIsBluetoothEnabled.set(false);
        updateBluetoothDiscovery(false, sourceActivity);
        updateNetworkDiscovery(false, sourceActivity);
    }

    /**
     * Enabling only registers the Bluetooth listener with the activity; disabling cancels
     * discovery and drops the Bluetooth rows.
     */
    void updateBluetoothDiscovery(Boolean enable, Activity activity) {
        mBluetoothDiscovery = enable;

        if (enable) {
            mBluetoothConnection.setListener(activity, mBluetoothListener);
        } else {
            mBluetoothConnection.cancelDiscovery();
            flushLiveData(PsdkDeviceInformationRow.ConnectionType.BLUETOOTH);
        }
    }

    void updateNetworkDiscovery(Boolean enable, Activity activity) {
        mNetworkDiscovery = enable;

        if (enable) {
            // A new empty map is passed as the scan options on each start.
            getDeviceScanner().StartScan(mNetworkListener, new HashMap<>());
        } else {
            getDeviceScanner().EndScan();
            flushLiveData(PsdkDeviceInformationRow.ConnectionType.NETWORK);
        }
    }

    /**
     * Disabling calls nothing on the USB connection. It only clears the switch and the rows, so
     * later USB events are then dropped by the switch check.
     */
    void updateUsbDiscovery(Boolean enable, Activity activity) {
        mUsbDiscovery = enable;

        if (enable) {
            mUsbConnection.setListener(activity, mUsbListener);
        } else {
            flushLiveData(PsdkDeviceInformationRow.ConnectionType.USB);
        }
    }

    /**
     * Adapts a platform connection listener to notifyDeviceFound; each subclass supplies the
     * transport type, id and description for its device class. Found and changed events carry a
     * placeholder PsdkDeviceInformation built from the lowercased type name and the id. Lost
     * events carry none and an empty status.
     */
    private abstract class DiscoveryListener<T> implements AndroidConnection.ConnectionListener<T> {
        @Override
        public void connectionChanged(EnumSet<ConnectionStatus> status, T source) {
            // For example, a USB device with serial S gives the type string "usb" and the id S.
            PsdkDeviceInformation deviceInformation = new PsdkDeviceInformation(getConnectionType().toString().toLowerCase(), getId(source), "", "", "", "", Boolean.FALSE, "", "", "", "", PaymentDeviceState.CONNECTED, false, new ArrayList<>());
            notifyDeviceFound(getConnectionType(), getId(source), getDescription(source), status, deviceInformation);
        }

        abstract PsdkDeviceInformationRow.ConnectionType getConnectionType();

        abstract String getDescription(T source);

        abstract String getId(T source);

        @Override
        public void deviceFound(T source) {
            PsdkDeviceInformation deviceInformation = new PsdkDeviceInformation(getConnectionType().toString().toLowerCase(), getId(source), "", "", "", "", Boolean.FALSE, "", "", "", "", PaymentDeviceState.CONNECTED, false, new ArrayList<>());

            // Found events always report AVAILABLE, so they add a row unless the id is already
            // known or listed.
            notifyDeviceFound(getConnectionType(), getId(source), getDescription(source), EnumSet.of(ConnectionStatus.AVAILABLE), deviceInformation);
        }

        public void deviceLost(T source) {
            notifyDeviceFound(getConnectionType(), getId(source), getDescription(source), EnumSet.noneOf(ConnectionStatus.class), null);
        }
    }

    private class UsbListener extends DiscoveryListener<UsbDevice> {
        @Override
        PsdkDeviceInformationRow.ConnectionType getConnectionType() {
            return PsdkDeviceInformationRow.ConnectionType.USB;
        }

        @Override
        String getDescription(UsbDevice source) {
            return source.getDeviceName();
        }

        @Override
        String getId(UsbDevice source) {
            // The serial number is the map key, so USB devices that report the same serial share
            // one row.
            return source.getSerialNumber();
        }
    }

    private class BluetoothListener extends DiscoveryListener<BluetoothDevice> {
        @Override
        String getDescription(BluetoothDevice source) {
            return source.getName();
        }

        @Override
        String getId(BluetoothDevice source) {
            // The hardware address is the map key; the name is only used as the displayed title.
            return source.getAddress();
        }

        @Override
        PsdkDeviceInformationRow.ConnectionType getConnectionType() {
            return PsdkDeviceInformationRow.ConnectionType.BLUETOOTH;
        }
    }

    /**
     * Receives scanner events that already carry an id and device information; the device address
     * becomes the title, and scan start and end are only logged.
     */
    private class NetworkListener extends DeviceScanListenerInterface {

        @Override
        public void deviceFound(String id, PsdkDeviceInformation deviceInformation) {
            notifyDeviceFound(PsdkDeviceInformationRow.ConnectionType.NETWORK, id, deviceInformation.getAddress(), EnumSet.of(ConnectionStatus.AVAILABLE), deviceInformation);
        }

        @Override
        public void deviceLost(String id) {
            // A lost network device passes a null description and null information.
            notifyDeviceFound(PsdkDeviceInformationRow.ConnectionType.NETWORK, id, null, EnumSet.noneOf(ConnectionStatus.class), null);
        }

        @Override
        public void scanEnded(int errorCode, String errorMsg) {
            // A non-zero code is logged as a warning; rows are left as they are in either case.
            if (errorCode != 0) {
                Log.w(TAG, "Error performing network scan. " + errorCode + ": " + errorMsg);
            } else {
                Log.d(TAG, "Network device scan complete.");
            }
        }

        @Override
        public void scanStarted() {
            Log.d(TAG, "Network device scan started.");
        }
    }
}
