/*
 * Android service that watches USB permission, attach and detach broadcasts and opens or closes
 * matching UsbDeviceSession objects. onCreate fetches the UsbManager and registers the receiver.
 * Each broadcast that carries a device goes to the first session in devices whose hasPermission
 * returns true, and is ignored when there is none. A granted permission, or an attach while the
 * session is closed, ends in d.open(dev). A detach closes an open session whose isSupported
 * accepts the device. onDestroy unregisters the receiver and closes every session.
 */
package com.belvinia.androidlib.services.usbdevice;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;

import usb.UsbDeviceSession;

public class USBdeviceService extends Service {

    public class UsbLocalBinder extends Binder {
    }

    private UsbLocalBinder binder = new UsbLocalBinder();

    private UsbManager usbManager;

    private PendingIntent permissionIntent;

    /**
     * findDevice searches these sessions in list order, and the first match wins.
     */
    private ArrayList<UsbDeviceSession> devices = new ArrayList<>();

    private UsbDeviceSession findDevice( final UsbDevice device ){
        for( UsbDeviceSession d: devices )
            if( d.hasPermission( device ))
                return d;
        return null;
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if( dev == null )
                return;

            String action = intent.getAction();
            // The session lookup happens before the action is checked, so broadcasts for a device
            // that no session accepts are dropped for every action.
            final UsbDeviceSession d = findDevice(dev);
            if( d == null )
                return;
            // если разрешение для доступа к устр-ву получено
            if( "com.belvinia.ecroandroid.USB_PERMISSION".equals(action)) {
                if( !intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false )){
                    return;
                }
            }
            // если разрешение не получено проверим назначен ли обработчик данного устройства.
            // открываем устройство если надо.
            else
            if( UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) || "com.belvinia.ecroandroid.ACTION_USB_DEVICE_ATTACHED".equals(action)) {
                if( d.isOpen() || !d.hasPermission( dev ))
                    return;
            }
            else
            if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Detach never reaches the open below; it returns whether or not it closed the
                // session.
                if( d.isOpen() && d.isSupported( dev )) {
                    d.close();
                }
                return;
            }
            else {
                return;
            }
            // Reached only from the granted-permission branch and the attach branches.
            d.open( dev );
        }
    };

    private void registerUsbReceiver() {
        permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.belvinia.ecroandroid.USB_PERMISSION"),
                PendingIntent.FLAG_IMMUTABLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction( "com.belvinia.ecroandroid.USB_PERMISSION" );
        filter.addAction( UsbManager.ACTION_USB_DEVICE_DETACHED );
        filter.addAction( UsbManager.ACTION_USB_DEVICE_ATTACHED );
        filter.addAction( "com.belvinia.ecroandroid.ACTION_USB_DEVICE_ATTACHED" );
        // The attach action also comes from the POS app, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(usbReceiver, filter, RECEIVER_EXPORTED);
        else
            registerReceiver(usbReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        usbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
        registerUsbReceiver();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first, so no later broadcast can reopen a session while the
        // sessions are being closed.
        unregisterReceiver(usbReceiver);
        for( UsbDeviceSession d: devices )
            d.close();
        super.onDestroy();
    }
}
