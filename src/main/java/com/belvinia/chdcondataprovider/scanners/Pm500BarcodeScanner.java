/*
 * Wraps a vendor ScanManager decoder. open() initializes it and registers a receiver for the
 * "device.common.USERMSG" broadcast. Each such broadcast reads the decoded result and passes it to
 * every registered BarcodeScannerListener, unless the text is null or "READ_FAIL". close()
 * unregisters the receiver and deinitializes the decoder. The decoder and result holder are
 * static, so all instances share them, and getInstance() returns the most recently constructed
 * instance through a weak reference. open() and close() each do nothing when the scanner is
 * already in that state.
 */
package com.belvinia.chdcondataprovider.scanners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.belvinia.androidlib.Interfaces.BarcodeScannerListener;

import device.common.DecodeResult;
import device.sdk.ScanManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Pm500BarcodeScanner
{
    private final String TAG = "Pm500BarcodeScanner";

    private boolean mOpened;
    private final Context mContext;

    private ArrayList<BarcodeScannerListener> mListeners = new ArrayList<BarcodeScannerListener>();

    /**
     * Holds the latest constructed instance without keeping it alive, so getInstance() returns
     * null before any construction or once that instance has been collected.
     */
    private static WeakReference<Pm500BarcodeScanner> mInstance = new WeakReference<Pm500BarcodeScanner>(null);

    /**
     * Static, so a second instance's open() replaces the decoder created by the first, and close()
     * on either instance clears it for both.
     */
    private static ScanManager mScanner = null;
    private static DecodeResult mDecodeResult = null;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts that arrive after close() has nulled the decoder are ignored.
            if(mScanner != null)
            {
                final String action = intent.getAction();
                if ("device.common.USERMSG".equals(action)) {
                    // Fills the shared result holder from the decoder; the text passed on is
                    // whatever its toString() returns.
                    mScanner.aDecodeGetResult(mDecodeResult.recycle());

                    String result = mDecodeResult.toString();

                    Log.d(TAG, (result == null) ? "null" : result);

                    // Failed reads, reported as the literal "READ_FAIL", are dropped, so listeners
                    // receive only other non-null results.
                    if((result != null) && (!result.equals("READ_FAIL")))
                    {
                        for (BarcodeScannerListener listener : mListeners)
                        {
                            listener.onScan(result);
                        }
                    }
                }
            }
        }
    };


    public Pm500BarcodeScanner(Context context)
    {
        mContext = context;
        mInstance = new WeakReference<Pm500BarcodeScanner>(this);
    }

    public void addListener(BarcodeScannerListener listener)
    {
        mListeners.add(listener);
    }

    public void removeListener(BarcodeScannerListener listener)
    {
        mListeners.remove(listener);
    }

    public static Pm500BarcodeScanner getInstance()
    {
        return mInstance.get();
    }

    public void open()
    {
        if (!mOpened)
        {
            initScanner();
            mOpened = true;
        }
    }

    public void close()
    {
        if (mOpened)
        {
            // The mOpened guard means a close() without a prior open() never reaches this, and
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered.
            mContext.unregisterReceiver(mReceiver);

            final ScanManager sm = mScanner;
            if (sm != null)
            {
                sm.aDecodeAPIDeinit();          // mScanner
                mScanner = null;
            }
            mOpened = false;
        }
    }

    private void initScanner()
    {
        mScanner = new ScanManager();
        mScanner.aDecodeAPIInit();

        try {                                                                                       // пауза после инициализации декодера
            // Blocks the calling thread for 500 ms between initializing the decoder and
            // configuring it; an interrupt only prints the stack trace and setup continues.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // Created before the receiver is registered, so onReceive never finds a null result holder
        // after open().
        mDecodeResult = new DecodeResult();

        mScanner.aDecodeSetResultType(0);
        mScanner.aDecodeSetBeepEnable(1);

        IntentFilter filter = new IntentFilter();
        filter.addAction("device.common.USERMSG");

        // Registered last, once the decoder and result holder both exist.
        mContext.registerReceiver(mReceiver, filter);
    }
}
