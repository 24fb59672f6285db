/*
 * Android service base that drives an EthernetDevice from connectivity broadcasts. onCreate asks
 * the subclass for the device and then registers a receiver. Each broadcast opens the device when
 * the active network is of a listed type and is connected or connecting, and closes it otherwise.
 * Status values passed to onStatusChanged are logged and forwarded to each registered
 * ServiceStatusListener. The binder carries no methods, and onDestroy unregisters the receiver.
 */
package com.belvinia.androidlib.services.ethernetdevice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public abstract class EthernetDeviceService extends Service implements EthernetDevice.DeviceStatusListener {

    /**
     * Holds the last seen address and connectivity, written by the receiver on each broadcast for
     * a listed network type.
     */
    private class NetworkState{
        String ip;
        boolean connected;
    };

    private EthernetDevice device;

    public interface ServiceStatusListener {
        void onStatusChanged( final int status);
    }

    public class EthernetLocalBinder extends Binder {
    }

    private EthernetLocalBinder binder = new EthernetLocalBinder();

    /**
     * Callbacks for onStatusChanged, notified in insertion order.
     */
    ArrayList<ServiceStatusListener> listeners = new ArrayList<ServiceStatusListener>();

    private NetworkState state = new NetworkState();

    // returns the first non-loopback address found
    private String getLocalIpAddress() {
        // Stays null and is returned when no non-loopback address exists or the enumeration throws
        // SocketException.
        String ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while( en.hasMoreElements() ){
                NetworkInterface iface = en.nextElement();
                Enumeration<InetAddress> address = iface.getInetAddresses();
                while( address.hasMoreElements() ){
                    InetAddress addr = address.nextElement();
                    if( !addr.isLoopbackAddress() ) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch ( SocketException ex ) {

        }
        return ip;
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive( Context ctx, Intent intent ) {
            // The intent's extras are not read; each broadcast re-reads the current active network
            // instead.
            ConnectivityManager conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMan.getActiveNetworkInfo();
            // With no active network, or one of any other type, the else branch closes the device.
            if (info != null && (info.getType() == ConnectivityManager.TYPE_ETHERNET ||
                    info.getType() == ConnectivityManager.TYPE_BLUETOOTH ||
                    info.getType() == ConnectivityManager.TYPE_WIFI ||
                    info.getType() == ConnectivityManager.TYPE_MOBILE)) {
                state.ip = getLocalIpAddress();
                // Connecting counts as connected, so the device opens before the link is fully up.
                state.connected = info.isConnectedOrConnecting();
                if (state.connected) {
                    device.open();
                } else
                    device.close();
            }
            else
                device.close();
        }
    };

    private void registerNetworkReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver( networkReceiver, filter );
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    @Override
	public void onStatusChanged( final int status) {
        Log.d("Ethernet device service", "Ethernet device  status=" + status );
        if( listeners.size() > 0 ){
            for( ServiceStatusListener l : listeners ){
                l.onStatusChanged( status);
            }
        }
	}

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The device must exist before the receiver is registered, because a broadcast can arrive
        // right after registration and calls device.open or close.
        device = createDevice();
        registerNetworkReceiver();
    }

    /**
     * Called once from onCreate, and the returned device is used by every later broadcast.
     */
    protected abstract EthernetDevice createDevice();

    @Override
    public void onDestroy() {
        // This only undoes the registration made in onCreate; the device is not closed here.
        unregisterNetworkReceiver();
        super.onDestroy();
    }
}
