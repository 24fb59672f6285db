/*
 * Runs a blocking setup flow that picks a Bluetooth device and, when asked, finds that device's
 * IPv4 address on a Bluetooth PAN link. The result is a two-element list holding a status and a
 * string settings map. setupBTDevice runs off the UI thread. It registers the bond and scan-mode
 * receivers, checks the adapter, and then either takes a saved MAC address or shows a selection
 * dialog on the UI thread and waits on a CountDownLatch until that dialog closes. Dialog callbacks
 * and receivers write the chosen MAC into the shared settings map and dismiss the shared dialog,
 * which releases the latch. Every return of setupBTDevice goes through buildResult, which
 * unregisters the receivers.
 */
package app.resources;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralio.payment_sdk.BluetoothSetupStatus;
import com.solralio.payment_sdk.DeviceScannerInterface;
import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.payment_sdk.R;
import com.solralio.platform.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import logging.LogLevel;

public class BluetoothUtility {
    /**
     * Must be an Activity, because runOnUiThread and requestPermissions cast it. Receivers,
     * dialogs and toasts are all bound to it.
     */
    private final Context context;
    /**
     * Holds the IP that findIpForMac found during the last PAN setup, or null when that lookup
     * failed.
     */
    private String ipAddress;
    private final DeviceScannerInterface scanner;
    private ArrayList<String> names = new ArrayList<>();
    /**
     * The list view inside the current selection dialog. It stays null until
     * showDeviceSelectionDialog assigns it. showPairedDevices and discoveryReceiver install their
     * adapters into it.
     */
    private ListView deviceList = null;
    /**
     * The one dialog currently shown, either the selection dialog or the info dialog. Dismissing
     * it fires its dismiss listener, which releases the latch that setupBTDevice is waiting on.
     */
    private Dialog dialog = null;
    /**
     * Result map shared between the UI thread, which writes the selection, and the setup thread.
     * Keys used: DEVICE_MAC_ADDRESS_KEY, DEVICE_ADDRESS_KEY, DEVICE_CONNECTION_TYPE_KEY and
     * DEVICE_ADDRESS_TYPE_KEY. buildResult puts this map object itself into the result.
     */
    private HashMap<String, String> settings = new HashMap<>();
    /**
     * Devices in the order discovery found them. It backs the discovery adapter, so a clicked row
     * position indexes straight into it.
     */
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();


    /**
     * Handles bond-state broadcasts for any device. BOND_BONDED stores that device's MAC as the
     * selection and closes the dialog. BOND_NONE closes the dialog without storing anything, so
     * setup then sees whatever MAC was already present.
     */
    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Logger.log(LogLevel.LOG_DEBUG, "BTUtility - pairing: BOND_BONDED " + device.getAddress());
                    settings.put("DEVICE_MAC_ADDRESS_KEY", device.getAddress());
                    // On the saved-device path no dialog has been created yet, so only the MAC is
                    // stored.
                    if (dialog == null) {
                        return;
                    }
                    dialog.dismiss();
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    Logger.log(LogLevel.LOG_DEBUG, "BTUtility - pairing: BOND_BONDING");
                } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    Logger.log(LogLevel.LOG_DEBUG, "BTUtility - pairing: BOND_NONE");
                    if (dialog == null) {
                        return;
                    }
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * Registered by startDiscovery for ACTION_FOUND. A click on a discovered device starts pairing
     * instead of selecting it. The selection only completes when bondStateReceiver later sees
     * BOND_BONDED.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        private void bondDevice(BluetoothDevice device, AdapterView<?> parent, View view, int position, long id) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - itemClick: You Clicked on a device.");
            // createBond starts pairing asynchronously; its outcome arrives as an
            // ACTION_BOND_STATE_CHANGED broadcast.
            device.createBond();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.d("BTUtility", "onReceive: ACTION FOUND");

            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                devices.add(device);

                Log.d("BTUtility", "onReceive: " + device.getName() + ": " + device.getAddress());
                // The adapter is rebuilt over the whole list on each found device, so the list
                // shows everything found so far. The click lambda reads devices by position at
                // click time.
                app.resources.ListAdapter adapter = new app.resources.ListAdapter(BluetoothUtility.this.context, R.layout.device_adapter_view, devices);
                deviceList.setAdapter(adapter);
                deviceList.setOnItemClickListener((parent, view, position, id) -> bondDevice(devices.get(position), parent, view, position, id));
            }
        }
    };

    /**
     * Only logs discoverability changes; it never touches settings or the dialog.
     */
    private final BroadcastReceiver scanModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
                // ERROR is the default when the extra is missing; it matches none of the cases, so
                // nothing is logged.
                final int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);
                switch (mode) {
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - discoverability: enabled");
                        break;
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - discoverability: disabled, able to receive connection");
                        break;
                    case BluetoothAdapter.SCAN_MODE_NONE:
                        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - discoverability: disabled, not able to receive connections");
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - discoverability: connecting...");
                        break;
                    case BluetoothAdapter.STATE_CONNECTED:
                        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - discoverability: connected");
                }
            }
        }
    };

    /**
     * Registers nothing; setupBTDevice registers the receivers on each run.
     */
    public BluetoothUtility(Context context, DeviceScannerInterface scanner) {
        this.context = context;
        this.scanner = scanner;
    }

    /**
     * Covers only the bond and scan-mode receivers. discoveryReceiver is registered in
     * startDiscovery, and only when a discovery actually runs.
     */
    private void registerReceivers() {
        // Broadcast when bond state changes (eg. pairing)
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(bondStateReceiver, filter);

        // Broadcast when scan mode changes
        filter = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        context.registerReceiver(scanModeReceiver, filter);
    }

    /**
     * Element 0 is the status and element 1 the settings map. Unregistering here ties receiver
     * cleanup to every exit of setupBTDevice.
     */
    private ArrayList<Object> buildResult(BluetoothSetupStatus status, HashMap<String, String> settings) {
        var result = new ArrayList<>();
        result.add(status);
        result.add(settings);
        unregisterReceivers();
        return result;
    }

    /**
     * Lists already bonded devices. A click selects one directly through onDeviceSelected, with no
     * pairing step. It does nothing when called before a dialog has set deviceList.
     */
    private void showPairedDevices() {
        if (deviceList == null) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - paired: no ListView defined for paired list");
            return;
        }

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();

        // A fixed copy of the bonded set, so the row positions used by the click lambda match the
        // adapter's order.
        ArrayList<BluetoothDevice> list = new ArrayList<>();
        for (BluetoothDevice device : pairedDevices) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - paired: device name: " + device.getName() + ", address: " + device.getAddress());
            list.add(device);
        }

        app.resources.ListAdapter adapter = new app.resources.ListAdapter(context, R.layout.device_adapter_view, list);

        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener((parent, view, position, id) ->
            onDeviceSelected(list, parent, view, position, id));
    }

    /**
     * setupBTDevice runs off the UI thread, while a Toast must be shown from it, so the toast is
     * posted there.
     */
    private void toastOnUiThread(String text) {
        ((Activity)context).runOnUiThread(() -> showToast(text));
    }

    /**
     * The three calls share one try block, so the first receiver that is not registered stops the
     * rest. discoveryReceiver is last because it is often not registered: either the paired list
     * was shown, or onSetupDialogDismissed has already removed it.
     */
    private void unregisterReceivers() {
        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - unregisterReceivers: unregistering");
        try {
            context.unregisterReceiver(scanModeReceiver);
            context.unregisterReceiver(bondStateReceiver);
            context.unregisterReceiver(discoveryReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - unregisterReceivers: exception: " + e);
        }
    }

    /**
     * Asks for both location permissions when either one is missing. The request is asynchronous:
     * the caller continues immediately, and the answer reaches the Activity under request code
     * 1001.
     */
    private void requestLocationPermission() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Ask for permissions!!!
            ((Activity)context).requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1001
            );
        }
    }

    /**
     * Shows the system prompt to make this device discoverable for 300 seconds. The answer is not
     * awaited; scanModeReceiver only logs the resulting mode.
     */
    private void requestDiscoverable() {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        context.startActivity(discoverableIntent);
        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - discoverability: enabling...");
    }

    private String findIpForMac(String selectedMac) {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("ip neigh");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getIPForMacAddress: getting ARP table");
            while ((line = reader.readLine()) != null) {
                Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getIPForMacAddress: entry: " + line);

                // Ensure line is indeed the interface we are looking for and not an mBT or wlan
                if (line.contains("bt-pan") && line.toLowerCase().contains(selectedMac.toLowerCase())) {
                    // Extract the IP address (first part before "dev")
                    String deviceIp = line.split(" ")[0];
                    // The token is an IP literal, so getByName parses it without a lookup. It is
                    // used here only to tell IPv4 apart from IPv6.
                    InetAddress address = InetAddress.getByName(deviceIp);
                    if (address instanceof Inet4Address) {
                        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getIPForMacAddress: found address IPv4: " + address.getHostAddress());
                        return deviceIp;
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getIPForMacAddress: error getting addresses from ARP table:" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getIPForMacAddress: no ip found for mac address: " + selectedMac);
        return null;
    }

    private HashMap<String, String> getPanInterfaceInfo() {
        HashMap<String, String> result = new HashMap<>();

        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getPanInterfaceInfo: No interfaces found");
                return result;
            }

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();

                // Check if the interface name is "bt-pan"
                if (networkInterface.getName().equals("bt-pan")) {

                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress address = interfaceAddress.getAddress();
                        String addrWithMask = address.getHostAddress() + "/" + interfaceAddress.getNetworkPrefixLength();

                        if (address instanceof Inet4Address) {
                            result.put("ipv4", addrWithMask);
                            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getPanInterfaceInfo: Interface address with mask (IPv4): " + addrWithMask);
                        } else if (address instanceof Inet6Address) {
                            result.put("ipv6", addrWithMask);
                            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getPanInterfaceInfo: Interface address with mask (IPv6): " + addrWithMask);
                        }
                    }

                }
            }
        } catch (SocketException e) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - getPanInterfaceInfo: Error getting network interfaces: " + e.getMessage());
        }

        return result;
    }
    /**
     * Compares exactly, case-sensitively, against the addresses of bonded devices.
     */
    private boolean isDevicePaired(String macAddress) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();

        for (BluetoothDevice device : pairedDevices) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - paired: device name: " + device.getName() + ", address: " + device.getAddress());

            if (macAddress.equals(device.getAddress()))
                return true;
        }
        return false;
    }
    /**
     * Has three outcomes: it throws when the device has no adapter, returns false when Bluetooth
     * is off, and true when it is on. setupBTDevice maps both failures to BT_NOT_ENABLED, each
     * with its own toast.
     */
    private boolean isBluetoothEnabled() throws Exception {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter == null) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - bluetooth: no capabilities");
            // throw an exception as there isn't a successfully status code to report
            throw new Exception("Bluetooth not available");
        }

        if (!btAdapter.isEnabled()) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - bluetooth: not enabled");
            // Bluetooth adapter is not enabled
            return false;
        }

        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - bluetooth: enabled");
        return true;
    }

    /**
     * Dismiss listener of the info dialog; it releases the thread waiting in setupBTDevice.
     */
    private void countDownOnDismiss(CountDownLatch latch, DialogInterface dialogInterface) {
        latch.countDown(); // Signal that the dialog is closed
    }

    /**
     * Handler for the OK button. Dismissing triggers the dismiss listener, and that listener
     * counts the latch down.
     */
    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    /**
     * Stops listening for discovery results and clears the found list before releasing the latch.
     * The catch covers the paired-list path, where discoveryReceiver was never registered.
     * Whatever settings holds at this point is taken as the selection.
     */
    private void onSetupDialogDismissed(CountDownLatch latch, DialogInterface dialogInterface) {
        try {
            context.unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: discoveryBroadcastReceiver is not registered");
        }
        devices.clear();
        latch.countDown(); // Signal that the dialog is closed
    }

    private void showInfoDialog(CountDownLatch latch) {
        // Replaces the shared dialog, so dismissDialog and any later bond broadcast now act on
        // this info dialog.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.info);
        Button okBtn = dialog.findViewById(R.id.bt_info_ok);

        dialog.setTitle(context.getResources().getString(R.string.info));

        okBtn.setOnClickListener(this::dismissDialog);

        dialog.setOnDismissListener(dialog -> countDownOnDismiss(latch, dialog));
        dialog.show();
    }

    /**
     * Runs on the UI thread. With no bonded devices it starts discovery, and a pick then triggers
     * pairing; otherwise it lists the bonded devices, and a pick is final. Either way it also asks
     * for discoverability. Only a dismissal releases the latch, so closing the dialog without a
     * pick leaves the MAC unset.
     */
    private void showDeviceSelectionDialog(CountDownLatch latch) {
        // Initialize the Bluetooth adapter
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.bt_auto);
        // Must be set before startDiscovery or showPairedDevices use it.
        deviceList = dialog.findViewById(R.id.bt_items_list);
        TextView title = dialog.findViewById(R.id.bt_title_text);

        if (btAdapter.getBondedDevices().isEmpty()) {
            dialog.setTitle(context.getResources().getString(R.string.discovered_devices));
            title.setText(context.getResources().getString(R.string.discovered_devices));
            startDiscovery();
        } else {
            dialog.setTitle(context.getResources().getString(R.string.paired_devices));
            title.setText(context.getResources().getString(R.string.paired_devices));
            showPairedDevices();
        }

        requestDiscoverable();

        dialog.setOnDismissListener(dialog -> onSetupDialogDismissed(latch, dialog));

        dialog.show();
    }

    /**
     * Stores the MAC of the clicked bonded device, then dismisses the dialog, which releases the
     * latch. Here position indexes the same list the adapter shows.
     */
    private void onDeviceSelected(ArrayList list, AdapterView<?> parent, View view, int position, long id) {
        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - itemClick: You Clicked on a device.");
        String deviceName = ((BluetoothDevice) list.get(position)).getName();
        String deviceAddress = ((BluetoothDevice) list.get(position)).getAddress();
        settings.put("DEVICE_MAC_ADDRESS_KEY", deviceAddress);
        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - itemClick: deviceName = " + deviceName);
        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - itemClick: deviceAddress = " + deviceAddress);

        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Must be called on the UI thread; the setup thread goes through toastOnUiThread instead.
     */
    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    /**
     * Blocks on latches until the dialogs close, so it must not run on the UI thread. There,
     * runOnUiThread would show the dialog inline, and the dismissal that ends the wait could never
     * be processed. Possible statuses: BT_NOT_ENABLED, SAVED_DEVICE_NOT_CONNECTED, SUCCESS,
     * TETHERING_NOT_ENABLED and NETWORK_SCAN_FAILED.
     */
    public ArrayList<Object> setupBTDevice(boolean isBTPAN, PsdkDeviceInformation deviceInformation) {
        // Receivers are registered before any early return; each return goes through buildResult,
        // which removes them.
        registerReceivers();
        // Drops the previous run's selection. The map returned in an earlier result is this same
        // object, so it is emptied too.
        settings.clear();
        devices.clear();

        boolean btAdapterAvailable;
        try {
            btAdapterAvailable = isBluetoothEnabled();
        } catch (Exception e) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: exception: " + e.getMessage());
            toastOnUiThread(context.getResources().getString(R.string.bt_not_available));
            return buildResult(BluetoothSetupStatus.BT_NOT_ENABLED, settings);
        }

        // Check if Bluetooth adapter is enabled
        if (!btAdapterAvailable) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice:  Bluetooth not enabled " + BluetoothSetupStatus.BT_NOT_ENABLED);
            toastOnUiThread(context.getResources().getString(R.string.bt_not_enabled));
            return buildResult(BluetoothSetupStatus.BT_NOT_ENABLED, settings);
        }

        // If the state is cached to us, extract MAC address for the saved device, otherwise lets try to select paired or discovered device
        if (deviceInformation != null && deviceInformation.getMacAddress() != null && !deviceInformation.getMacAddress().isEmpty()) {
            // A stored address is copied only when the saved connection type was "tcpip". That
            // later lets the PAN path skip the neighbour-table lookup.
            settings.put("DEVICE_MAC_ADDRESS_KEY", deviceInformation.getMacAddress());
            if (deviceInformation.getConnectionType().equals("tcpip")) {
                Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: was used as BTPAN");
                settings.put("DEVICE_ADDRESS_KEY", deviceInformation.getAddress());
            }

            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: from saved state " + settings);

            // Check first if we have already paired with that device
            if (!isDevicePaired(settings.get("DEVICE_MAC_ADDRESS_KEY"))) {
                // The saved device is no longer bonded; the result still carries its MAC.
                Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: saved device not paired");
                toastOnUiThread(context.getResources().getString(R.string.saved_device_not_paired));
                return buildResult(BluetoothSetupStatus.SAVED_DEVICE_NOT_CONNECTED, settings);
            }
        }
        // In case device was not cached
        else {
            // A count of one, released by the selection dialog's dismiss listener.
            CountDownLatch latch = new CountDownLatch(1);
            ((Activity)context).runOnUiThread(() -> showDeviceSelectionDialog(latch));
            try {
                // If interrupted, the stack trace is printed and setup goes on with whatever
                // settings holds.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // After dialog is dismissed find out what device was selected and proceed
        }

        // Do we have a device which can be used, either cached one or selected
        if (!(settings.get("DEVICE_MAC_ADDRESS_KEY") != null && !settings.get("DEVICE_MAC_ADDRESS_KEY").isEmpty())) {
            // Reached when the dialog closed without a pick, or when pairing ended in BOND_NONE.
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: no device was selected");
            toastOnUiThread(context.getResources().getString(R.string.no_suitable_device));
            return buildResult(BluetoothSetupStatus.SAVED_DEVICE_NOT_CONNECTED, settings);
        }

        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: got a selected device " + settings);

        // If the request was not for btpan just return the settings because we got the bluetooth mac address
        if (!isBTPAN) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: not a BTPAN prepare request");
            // For plain Bluetooth the MAC is all that is needed, so setup stops here.
            settings.put("DEVICE_CONNECTION_TYPE_KEY", "bluetooth");
            return buildResult(BluetoothSetupStatus.SUCCESS, settings);
        }

        // btpan requested
        CountDownLatch latch = new CountDownLatch(1);
        ((Activity)context).runOnUiThread(() -> showInfoDialog(latch));

        try {
            // The bt-pan interface is checked only after the user has closed the info dialog.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // After dialog is dismissed find out what the tethering status is
        HashMap<String, String> networkInfo = getPanInterfaceInfo();

        // If there is no ipv4 address, return as tethering is not enabled at all
        if (!networkInfo.containsKey("ipv4")) {
            // Without an IPv4 address on bt-pan there is nothing to look the device up against.
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: no IPv4 BTPAN interface");
            toastOnUiThread(context.getResources().getString(R.string.net_not_tethered));
            return buildResult(BluetoothSetupStatus.TETHERING_NOT_ENABLED, settings);
        }

        // We've got here so we know now that tethering is enabled
        // We are here if the saved state had a BTPAN connection type and its address was set
        if (settings.get("DEVICE_ADDRESS_KEY") != null && !settings.get("DEVICE_ADDRESS_KEY").isEmpty()) {
            // The saved address is reused as it is, without checking it against the current
            // interface or neighbour table.
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: has IP assigned and ready to use");
            settings.put("DEVICE_CONNECTION_TYPE_KEY", "tcpip");
            settings.put("DEVICE_ADDRESS_TYPE_KEY", "BTPAN");
            return buildResult(BluetoothSetupStatus.SUCCESS, settings);
        }

        // No address known yet, look it up in the ARP table
        ipAddress = findIpForMac(settings.get("DEVICE_MAC_ADDRESS_KEY"));
        // Null covers three cases: no bt-pan entry for the MAC, only IPv6 entries, or a failure
        // running the command.
        if (ipAddress == null) {
            Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: No suitable ip found or selected");
            toastOnUiThread(context.getResources().getString(R.string.no_ip_selected));
            return buildResult(BluetoothSetupStatus.NETWORK_SCAN_FAILED, settings);
        }

        // Construct settings for the connection
        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: selected ip " + ipAddress);
        settings.put("DEVICE_ADDRESS_KEY", ipAddress);
        settings.put("DEVICE_CONNECTION_TYPE_KEY", "tcpip");
        settings.put("DEVICE_ADDRESS_TYPE_KEY", "BTPAN");

        Logger.log(LogLevel.LOG_DEBUG, "BTUtility - setupBTDevice: device has been selected and ready " + settings);
        return buildResult(BluetoothSetupStatus.SUCCESS, settings);
    }

    /**
     * Called by the selection dialog when no devices are bonded. It asks for location permission
     * and starts a scan, then registers discoveryReceiver so that ACTION_FOUND results reach the
     * device list.
     */
    public void startDiscovery(){
        Log.d("BTUtility", "btnDiscover: Looking for unpaired devices");

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter discoverDevicesIntent;
        // Both branches request permission and start a scan; the first one cancels a running
        // discovery first so that a fresh scan begins.
        if(bluetoothAdapter.isDiscovering()){
            bluetoothAdapter.cancelDiscovery();
            Log.d("BTUtility", "btnDiscover: Canceling discovery");

            requestLocationPermission();
            bluetoothAdapter.startDiscovery();
        } else {

            requestLocationPermission();
            bluetoothAdapter.startDiscovery();

        }
        discoverDevicesIntent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(discoveryReceiver, discoverDevicesIntent);
    }
}
