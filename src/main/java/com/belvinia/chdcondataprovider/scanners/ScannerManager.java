/*
 * Routes barcodes from a terminal's built-in scanner to MainActivity, picking the source by device
 * model through PeripheralInfo. On T650P- and Dx8000-compatible models it binds a scanner service
 * at construction. Each volume-key press then starts a scan, and the single result arrives through
 * mUserEventListener. On PM500 models a Pm500BarcodeScanner is opened in onResume and closed in
 * onPause, and results arrive through mKeyboardEventListener; on PaxA920P models scans arrive as
 * key events. Every path ends in onScan, which forwards only on these embedded models. The owning
 * activity must call onResume, onPause, onDispatchKeyEvent and onDestroy from its matching
 * callbacks.
 */
package com.belvinia.chdcondataprovider.scanners;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.KeyEvent;

import com.belvinia.androidlib.Android.PeripheralInfo;
import com.belvinia.androidlib.Interfaces.BarcodeScannerListener;
import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.MainActivity;
import com.belvinia.ipos.IPosServiceStarter;
import com.belvinia.psdk.PsdkService;

public class ScannerManager
{
    /**
     * Set once a scan request has been submitted to a service; mUserEventListener accepts a result
     * only while this is true.
     */
    boolean mScannerStarted = false;
    Activity mActivity;
    Pm500BarcodeScanner mPm500BarcodeScanner = null;

    public ScannerManager(Activity activity)
    {
        mActivity = activity;
        //настроим сервис сканера для используемой модели
        StartBarcodeScannerServices();
    }

    //прослушка прибытия сканированного значения в случае старта через методы lib сканера
    BarcodeScannerListener mUserEventListener = new BarcodeScannerListener()
    {
        public void onScan(String barcode)
        {
            // Callbacks with no pending request are ignored.
            if(!mScannerStarted)  return;
            if(!barcode.isEmpty())
                ScannerManager.this.onScan(barcode);
            else
                Toaster.ShowShort(mActivity,"Barcode Scanner Error");

            // Cleared after each delivery, error or not, so each volume-key request yields at most
            // one result.
            mScannerStarted = false;
        }
    };

    //прослушка прибытия сканированного значения от сканера PM500
    BarcodeScannerListener mKeyboardEventListener = new BarcodeScannerListener()
    {
        // No gate here, because the PM500 decoder delivers a result whenever the hardware reads
        // one, without a request from this class.
        public void onScan(String barcode)
        {
            if(!barcode.isEmpty())
                ScannerManager.this.onScan(barcode);
            else
                Toaster.ShowShort(mActivity,"Barcode Scanner Error");
        }
    };

    private IPosServiceStarter mIPosService = null;
    private PsdkService mPsdkService = null;

    private void StartBarcodeScannerServices()
    {
        // The else-if gives T650P precedence if a device passes both checks, and onDestroy tests
        // in the same order, so it unbinds the same connection that was bound.
        if (PeripheralInfo.isModelT650PCompatible())
        {
            Intent intent = new Intent(mActivity, PsdkService.class);
            // Bound through the application context, so the binding is not tied to this activity's
            // context; onDestroy releases it.
            mActivity.getApplicationContext().bindService(intent, mPsdkServiceConnection, Context.BIND_AUTO_CREATE);
        }
        else if (PeripheralInfo.isModelDx8000Compatible() )
        {
            IPosServiceStarter.setAutoStart(false);
            Intent intent = new Intent(mActivity, IPosServiceStarter.class);
            mActivity.getApplicationContext().bindService(intent, mIPosServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    protected ServiceConnection mIPosServiceConnection = new ServiceConnection()                   //подключение к сервису IPos
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            // Set asynchronously after bindService returns. Until then, and after a disconnect,
            // mIPosService is null and volume-key presses on Dx8000 models start no scan.
            mIPosService = ((IPosServiceStarter.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mIPosService = null;
        }
    };

    protected ServiceConnection mPsdkServiceConnection = new ServiceConnection()                   //подключение к сервису Psdk
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            // Until this runs, mPsdkService is null and volume-key presses on T650P models are
            // ignored.
            mPsdkService = ((PsdkService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mPsdkService = null;
        }
    };

    /**
     * Releases the binding made at construction, which the application context would otherwise
     * keep, with this manager and its activity, for the life of the process.
     */
    public void onDestroy()
    {
        if (PeripheralInfo.isModelT650PCompatible())
            mActivity.getApplicationContext().unbindService(mPsdkServiceConnection);
        else if (PeripheralInfo.isModelDx8000Compatible())
            mActivity.getApplicationContext().unbindService(mIPosServiceConnection);
    }

    public void onScan(String barcode)                          //передает отсканированное значение в MainActivity
    {
        // Non-embedded models drop the barcode; the cast requires the managing activity to be a
        // MainActivity, or it throws ClassCastException.
        if(isEmbeddedTerminal())
            ((MainActivity)mActivity).sendScanMessageToUI(barcode);
    }

    public void onResume()
    {
        if (PeripheralInfo.isModelPM500Compatible())
        {
            // A new scanner with an empty listener list is created on each resume, so the keyboard
            // listener is registered once per scanner and never stacks up across pause and resume
            // cycles.
            mPm500BarcodeScanner = new Pm500BarcodeScanner(mActivity);
            mPm500BarcodeScanner.open();
            mPm500BarcodeScanner.addListener(mKeyboardEventListener);
        }
    }

    public void onPause()
    {
        if (PeripheralInfo.isModelPM500Compatible())
        {
            // Requires onResume to have run first on this model; otherwise mPm500BarcodeScanner is
            // still null.
            mPm500BarcodeScanner.close();
        }
    }

    //терминалы со встроенным сканером
    private boolean isEmbeddedTerminal()
    {
        return  PeripheralInfo.isModelPM500Compatible() ||
                PeripheralInfo.isModelT650PCompatible() ||
                PeripheralInfo.isModelDx8000Compatible() ||
                PeripheralInfo.isModelPaxA920PCompatible();
    }

    public void onDispatchKeyEvent(KeyEvent event)
    {
        if(PeripheralInfo.isModelPaxA920PCompatible())
            if(event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
                 onScan(event.getCharacters());

        // Either volume key is the trigger, and only ACTION_DOWN counts, so one press and release
        // starts a single scan.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if(PeripheralInfo.isModelT650PCompatible())
            {
                if(mPsdkService != null)
                {
                    // The activity is attached and the listener registered before the session
                    // begins; setting the flag afterwards opens mUserEventListener's gate for the
                    // coming result.
                    mPsdkService.attachActivity(mActivity);
                    mPsdkService.submitRequest(mUserEventListener);
                    mPsdkService.beginSession();
                    mScannerStarted = true;
                }
            }
            if(PeripheralInfo.isModelDx8000Compatible() )
            {
                // If the service isn't bound yet, the press is ignored and mScannerStarted stays
                // unchanged.
                if (mIPosService != null)
                {
                    mIPosService.setScanCallback(mUserEventListener);
                    mIPosService.requestScan();
                    mScannerStarted = true;
                }
            }
        }
    }
}
