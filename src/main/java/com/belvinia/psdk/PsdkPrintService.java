/*
 * Finds the direct print service by intent action and category, binds to it, and runs one print
 * job at a time against its binder. Binding is asynchronous: bindToPrintService only starts it,
 * onServiceConnected later fills mDirectPrintService, and isPrintServiceAvailable polls for that
 * field. Callers therefore bind, check availability, print, and then call Close to unbind. Each
 * print call sets the shared state to PS_IN_PROCESS, sends the job with mPrintListener, and waits
 * on mSyncToken until a listener callback or a disconnect changes the state; getPrinterState then
 * exposes that result as an ordinal.
 */
package com.belvinia.psdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.belvinia.androidlib.ui.Toaster;
import com.solralio.peripherals.IDirectPrintListener;
import com.solralio.peripherals.IDirectPrintService;

import java.util.List;

/**
 * Binds to the direct print service. printString and printBitmap block the calling thread until
 * the listener reports how the job ended, or the service disconnects.
 */
public class PsdkPrintService
{
    private static String TAG = "PsdkPrintService";

    /**
     * getPrinterState returns the ordinal, so the declaration order is the numeric contract: PS_OK
     * is 0, PS_IN_PROCESS 1, PS_BLOCK 2, PS_FAIL 3, PS_CANCEL 4, PS_NOT_INIT 5. Reordering the
     * constants changes what callers receive.
     */
    public enum PrinterState{
        PS_OK,
        PS_IN_PROCESS,
        PS_BLOCK,
        PS_FAIL,
        PS_CANCEL,
        PS_NOT_INIT
    }

    /**
     * The print calls wait on this monitor, and the listener and disconnect callbacks set the
     * state and notify under it.
     */
    private final Object mSyncToken = new Object();

    /**
     * Set to PS_IN_PROCESS when a job is sent, then written by the listener callbacks. A failed
     * send, an interrupted wait or a disconnect during a job sets PS_FAIL. PS_NOT_INIT is never
     * assigned in this class.
     */
    private PrinterState               mPrinterState = PrinterState.PS_OK;
    /**
     * Volatile because the connection callbacks write it while isPrintServiceAvailable may be
     * polling it from another thread.
     */
    private volatile IDirectPrintService mDirectPrintService;
    private Context mContext;

    /**
     * Passed with every job; the service reports the job's progress through these methods, not on
     * the waiting thread.
     */
    private final IDirectPrintListener mPrintListener = new IDirectPrintListener.Stub() {
        @Override
        public void started(String s) throws RemoteException {
            // Does not notify: a waiting print call stays blocked until block, cancel, failed or
            // complete arrives, or the service disconnects.
            mPrinterState = PrinterState.PS_IN_PROCESS;
            Log.i(TAG, "print started");
        }

        @Override
        public void block(String s, String s1) throws RemoteException {
            Log.i(TAG, "print blocked");
            synchronized( mSyncToken ){
                // A blocked printer ends the wait just as a final result does, so the print call
                // returns with PS_BLOCK.
                mPrinterState = PrinterState.PS_BLOCK;
                mSyncToken.notify();
            }
        }

        @Override
        public void cancel(String s) throws RemoteException {
            Log.i(TAG, "print cancel");
            synchronized( mSyncToken ){
                mPrinterState = PrinterState.PS_CANCEL;
                mSyncToken.notify();
            }
        }

        @Override
        public void failed(String s, String s1, int i) throws RemoteException {
            Log.i(TAG,"failed: ");
            synchronized( mSyncToken ){
                mPrinterState = PrinterState.PS_FAIL;
                mSyncToken.notify();
            }
        }

        @Override
        public void complete(String s) throws RemoteException {
            Log.i(TAG,"complete: ");
            synchronized( mSyncToken ){
                mPrinterState = PrinterState.PS_OK;
                mSyncToken.notify();
            }
        }

        @Override
        public IBinder asBinder() {
            return super.asBinder();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    private ServiceConnection mServiceConnection = null;
    /**
     * Records whether bindService returned true, so Close unbinds only a connection that was
     * actually bound.
     */
    private boolean mServiceBinded = false;

    public PsdkPrintService( Context context ){
        mContext = context;
    }

    public void bindToPrintService() {
        // Releases any earlier binding first, so calling this again does not leave two connections
        // bound.
        Close();
        Intent intent = new Intent("com.solralio.intent.action.DIRECT_PRINT");
        intent.addCategory("com.solralio.intent.category.DIRECT_PRINT");

        boolean result = true;
        Intent explicitFromImplicit = getExplicitFromImplicit(intent);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                mDirectPrintService = IDirectPrintService.Stub.asInterface(iBinder);
                Log.d(TAG, "Print service connected");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mDirectPrintService = null;
                // Wakes a waiting print call. Only a job still in process becomes PS_FAIL; a
                // result that was already reported is kept.
                synchronized( mSyncToken ){
                    if (mPrinterState == PrinterState.PS_IN_PROCESS) mPrinterState = PrinterState.PS_FAIL;
                    mSyncToken.notify();
                }
                Log.d(TAG, "Print service disconnected");
            }
        };

        if (explicitFromImplicit != null) {
            result = mContext.bindService(explicitFromImplicit, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            result = false;
        }

        // Binding fails both when no single matching service was found and when bindService
        // returns false, and either way a toast tells the user.
        if (!result) {
            Toaster.ShowLong(mContext, mContext.getResources().getString(R.string.Msg_Print_Service_Not_Connected));
        }
        mServiceBinded = result;
    }

    public void Close(){
        if ( mServiceBinded && mServiceConnection != null ){
            mContext.unbindService(mServiceConnection);
        }
        mServiceConnection = null;
        mServiceBinded = false;
        mDirectPrintService = null;
    }

    /**
     * Turns the implicit action into an explicit component, because bindService requires an
     * explicit intent. The query must match exactly one service; zero or several matches return
     * null.
     */
    private Intent getExplicitFromImplicit(Intent intent) {
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> results = pm.queryIntentServices(intent, 0);

        if ((results != null) && (results.size() == 1)) {

            ResolveInfo servInfo = results.get(0);
            String packageName = servInfo.serviceInfo.packageName;
            String className = servInfo.serviceInfo.name;

            ComponentName component = new ComponentName(packageName, className);

            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(component);

            return explicitIntent;
        } else {
            Log.e(TAG, "Could not find service for intent with action " + intent.getAction());
            return null;
        }
    }

    /**
     * Polls every 100 ms, for up to about 5000 ms, for onServiceConnected to set the binder. For
     * example, a connection after 300 ms returns true after about four checks. A service that
     * never connects returns false after roughly 50 sleeps, and an interrupt returns false at
     * once.
     */
    public boolean isPrintServiceAvailable(){
        try{
            long start = System.currentTimeMillis();
            while(mDirectPrintService == null && ((System.currentTimeMillis() - start) <= 5000)){
                Thread.sleep(100);
            }
            if ( mDirectPrintService != null ) return true;
        }catch(InterruptedException ie){
            ie.printStackTrace();
        }
        return false;
    }

    /**
     * The synchronized method lets only one job run per instance. wait releases mSyncToken but not
     * this instance's lock, so the listener can still notify while a second caller queues.
     * mDirectPrintService is dereferenced directly, so the service must already be connected.
     * jobWithUnknownResult selects the last argument: 0 when true and 3 otherwise.
     */
    public synchronized void printString( final String string, boolean jobWithUnknownResult ){
        try {
            synchronized (mSyncToken) {
                mPrinterState = PrinterState.PS_IN_PROCESS;
                if (jobWithUnknownResult){
                    mDirectPrintService.printString(mPrintListener, string, null, 0);
                }else {
                    mDirectPrintService.printString(mPrintListener, string, null, 3);
                }
                // Waits with no timeout until an ending callback or a service disconnect has changed
                // the state; an end reported before this wait is not lost.
                while (mPrinterState == PrinterState.PS_IN_PROCESS) mSyncToken.wait();
            }

        } catch(RemoteException e){
            e.printStackTrace();
            // A failed send leaves no callback to wait for, so the state is set here.
            mPrinterState = PrinterState.PS_FAIL;
        } catch (InterruptedException ie){
            ie.printStackTrace();
            mPrinterState = PrinterState.PS_FAIL;
            // Restores the interrupt flag that the caught exception cleared, so the caller can
            // still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Same send-and-wait protocol as printString, with a bitmap as the job.
     */
    public synchronized void printBitmap( final Bitmap bitmap, boolean jobWithUnknownResult ){
        try {
            synchronized (mSyncToken) {
                mPrinterState = PrinterState.PS_IN_PROCESS;
                if (jobWithUnknownResult) {
                    mDirectPrintService.printBitmap(mPrintListener, bitmap, null, 0);
                } else {
                    mDirectPrintService.printBitmap(mPrintListener, bitmap, null, 3);
                }
                while (mPrinterState == PrinterState.PS_IN_PROCESS) mSyncToken.wait();
            }

        }catch( RemoteException re ){
            re.printStackTrace();
            mPrinterState = PrinterState.PS_FAIL;
        }catch( InterruptedException ie ){
            ie.printStackTrace();
            mPrinterState = PrinterState.PS_FAIL;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A finished print call leaves PS_OK, PS_BLOCK, PS_CANCEL or PS_FAIL here.
     */
    public int getPrinterState(){
        return mPrinterState.ordinal();
    }
}
