/*
 * Bound Android service that opens the device built by its subclass while an ethernet, Bluetooth,
 * Wi-Fi or mobile network is connected or connecting, and closes it otherwise. onCreate builds the
 * device and then registers a connectivity receiver, which onDestroy unregisters. The receiver
 * keeps the connection state and a local address in a shared config object. Status reports reach
 * onDeviceStatusChanged and are relayed to every registered listener; where this class derives a
 * status itself, 1 means connected and 2 not connected.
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

//This Service monitors network connectivity and opens or closes the EthernetDevice instance accordingly.
public abstract class EthernetConnectionMonitor extends Service implements EthernetDevice.Listener{
    public interface Listener {
        void onDeviceStatusChanged(int status);
    }
    /**
     * Last state seen by the receiver; before any broadcast isConnected is false, so status
     * queries report 2.
     */
    private class EthernetConfig
    {
        boolean isConnected;
        String localIpAddr;
    }
    private EthernetDevice mEthernetDevice;
     ArrayList<Listener> mListeners = new ArrayList<>();
    private EthernetConfig mEthernetConfig=new EthernetConfig();

    public class DeviceBinder extends Binder {
        public EthernetConnectionMonitor getService() {
            return EthernetConnectionMonitor.this;
        }
    }


    /**
     * Walks interfaces in enumeration order and returns the first address that is not loopback,
     * IPv4 or IPv6 alike; returns null when none is found or the interface list cannot be read.
     */
    private String GetLocalIpAddress()
    {
        String localIpAddress=null;

        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress .isLoopbackAddress())
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return localIpAddress;
    }

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =  (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Only these four network types count; a missing active network or any other type
            // falls to the else branch, which marks the state disconnected and closes the device.
            if (activeNetInfo != null && (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH
                    || activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                mEthernetConfig.localIpAddr=GetLocalIpAddress();
                mEthernetConfig.isConnected=activeNetInfo.isConnectedOrConnecting();
                // open or close runs on every broadcast; whether repeats notify depends on the
                // device, and EthernetTerminalDevice ignores them.
                if(mEthernetConfig.isConnected)
                {
                    mEthernetDevice.open();
                }
                else
                {
                    mEthernetDevice.close();
                }
            }
            else
            {
                mEthernetConfig.isConnected=false;
                mEthernetDevice.close();
            }
        }
    };

    private  void startConnectionMonitoring()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);
    }

    private  void stopConnectionMonitoring()
    {
        unregisterReceiver(mConnectivityReceiver);
    }

    /**
     * Only the new listener immediately receives the current status, 1 if connected else 2; the
     * others are not notified.
     */
    public void addListener(Listener listener) {
        mListeners.add(listener);
        listener.onDeviceStatusChanged((mEthernetConfig.isConnected) ? 1 : 2);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Unlike addListener, this pushes the current status to every registered listener.
     */
    public void inquireStatus() {
        onDeviceStatusChanged((mEthernetConfig.isConnected) ? 1 : 2);
    }

    @Override
    public void onDeviceStatusChanged(int status) {
        Log.d("Ethernet device service", "Ethernet device  status=" + status);
        if (mListeners.size() > 0) {
            for (Listener l : mListeners) {
                l.onDeviceStatusChanged(status);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The device must exist before the receiver is registered, since onReceive dereferences it
        // as soon as a broadcast arrives.
        mEthernetDevice = createDevice();
        startConnectionMonitoring();
    }

    @Override
    public void onDestroy() {
        stopConnectionMonitoring();
        super.onDestroy();
    }

    protected abstract EthernetDevice createDevice();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private DeviceBinder mBinder = new DeviceBinder();
}
