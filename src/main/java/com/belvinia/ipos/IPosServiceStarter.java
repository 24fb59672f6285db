/*
 * Android service that binds to an external payment service over AIDL, initializes it, and exposes
 * it through static accessors on the instance recorded in onCreate. A pool thread runs
 * PaymentConnector, which blocks until PaymentServiceConnection reports a bind result or a timeout
 * fires. When autoStart is set, a connection triggers initPaymentService (initialize, then setup),
 * and connected becomes true only after both succeed. A disconnect clears this state and restarts
 * binding on the pool.
 */
package com.belvinia.ipos;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import app.pos.PosResources;
import app.pos.TransactionStarter;

import com.belvinia.androidlib.Android.AppInfo;
import com.belvinia.androidlib.Android.HardwareInfo;
import com.belvinia.androidlib.Interfaces.BarcodeScannerListener;
import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.ipos.exception.MessageException;
import com.belvinia.ipos.exception.ServiceNotUsableException;
import com.belvinia.ipos.util.Settings;
import com.belvinia.ipos.util.StrUtil;

import ee.zalredex.poseidron.aidl.IPosService;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class IPosServiceStarter extends Service
{
    /**
     * Hands bound clients the static instance, so it returns null until onCreate has run.
     */
    public static class LocalBinder extends Binder
    {
        public IPosServiceStarter getService()
        {
            return getInstance();
        }
    }

    private static final String TAG = IPosServiceStarter.class.getSimpleName();

    /**
     * Set in onCreate and read by the static helpers and the connection callbacks, several of
     * which dereference it without a null check.
     */
    private static IPosServiceStarter instance;

    /**
     * Has two core and up to six threads with a SynchronousQueue that holds no tasks, so a submit
     * runs only if a thread can take it at once; otherwise the default policy throws
     * RejectedExecutionException. Each bind loop occupies a thread for up to about 10 seconds.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(
            2, 6, 60, TimeUnit.SECONDS, new SynchronousQueue<>());

    private static boolean autoStart = true;

    private static String appId;
    private static String appName;
    private static String appVersion;
    private static String serialNumber;

    private IPosService service;

    private final LocalBinder binder = new LocalBinder();

    private PaymentConnector connector;
    private PaymentServiceConnection connection;
    /**
     * Set only after initPaymentService succeeds and cleared on disconnect; isConnected also needs
     * a non-null service.
     */
    private boolean connected = false;

    private static class PaymentServiceConnection implements ServiceConnection
    {
        private boolean rebinding = false;

        private static void connectPayment()
        {
            PaymentConnector.connectNow(instance.connector);
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder)
        {
            Logger.i(TAG, "Connection.onServiceConnected" + " name = " + className.getClassName());
            // Wakes a waiting bindWithRetry with a success answer.
            instance.connector.offerConnected();

            IPosServiceStarter.instance.service = IPosService.Stub.asInterface(binder);

            if (autoStart)
            {
                // scheduleInit returns early when service is null, so this call must follow the
                // assignment above.
                IPosServiceStarter.instance.scheduleInit();
            }

            if (rebinding)
                rebinding = false;
        }

        @Override
        public void onBindingDied(ComponentName componentName)
        {
            Logger.w(TAG, "Connection.onBindingDied" + ": name = " + componentName.getClassName());
            // Reports failure to a waiting bindWithRetry, which then unbinds and retries after a
            // pause.
            instance.connector.offerDisconnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            Logger.w(TAG, "Connection.onServiceDisconnected" + ": name = " + className.getClassName());
            // Clears the cached identity and the proxy, so isConnected turns false until a new
            // connection completes initialization.
            IPosServiceStarter.appId = null;
            IPosServiceStarter.appName = null;
            IPosServiceStarter.instance.service = null;
            IPosServiceStarter.instance.connected = false;
            rebinding = true;

            // Drops the old binding before a fresh bind that reuses this connection object. The
            // new bind runs on the pool because bindWithRetry blocks.
            IPosServiceStarter.instance.unbindService(this);
            IPosServiceStarter.submitTask(PaymentServiceConnection::connectPayment);
        }
    }

    /**
     * Moves initialization off the caller's thread, which for onServiceConnected is the main
     * thread, because it makes blocking remote calls.
     */
    private void scheduleInit()
    {
        if (this.service == null)
        {
            return;
        }

        submitTask(this::initPaymentService);
    }

    /**
     * Also persists the value under SERIAL_NUMBER in the private SYSINFO preferences. apply writes
     * asynchronously, and instance must already exist.
     */
    public static void setSerialNumber(String sn)
    {
        serialNumber = sn;
        SharedPreferences pref = instance.getSharedPreferences("SYSINFO", MODE_PRIVATE);
        pref.edit().putString("SERIAL_NUMBER", sn).apply();
    }

    public static void setAppName(String name)
    {
        appName = name;
    }


    public static void setAppId(String id)
    {
        appId = id;
    }

    public static void setAppVersion(String version)
    {
        appVersion = version;
    }

    public static void setAutoStart(Boolean startAutomatically)
    {
        autoStart = startAutomatically;
    }

    /**
     * Returns false without a remote call when not connected. If B_CAN_START_TRANS is false or
     * missing, it shows a toast, appending a non-empty reason after a colon and newline. Any
     * caught exception is logged and also yields false.
     */
    public static boolean canStartTransaction()
    {
        if (!IPosServiceStarter.isConnected())
            return false;
        try
        {
            final BaseBundle appInfo = TransactionStarter.startTransaction();
            boolean canStart = appInfo.getBoolean("B_CAN_START_TRANS", false);
            if (!canStart)
            {
                String msg = IPosServiceStarter.getContext().getString(PosResources.cannot_start_transaction);
                String reason = appInfo.getString("S_CANT_START_TRANS_REASON", "");
                if (!StrUtil.isEmpty(reason))
                    msg = String.format("%s:\n%s", msg, reason);

                Toaster.ShowLong(getContext(), msg);
                return false;
            }
            return true;
        }
        catch (RemoteException | ServiceNotUsableException | MessageException ex)
        {
            Logger.e(TAG, "PoseidronAPI.getAppInfo: {}", ex.getMessage());
            return false;
        }
    }

    public static Context getContext()
    {
        return instance;
    }

    public static IPosServiceStarter getInstance()
    {
        return instance;
    }

    public static String getAppName()
    {
        return appName;
    }

    public static String getAppId()
    {
        return appId;
    }

    public static String getAppVersion()
    {
        return appVersion;
    }

    public static String getSerialNumber()
    {
        return serialNumber;
    }

    public static IPosService getService()
    {
        return instance.service;
    }

    /**
     * The proxy exists as soon as binding completes, but connected becomes true only after remote
     * initialization succeeds, so all three checks are needed.
     */
    public static boolean isConnected()
    {
        return instance != null && instance.service != null && instance.connected;
    }

    /**
     * Turns asynchronous bind callbacks into a blocking call: bindWithRetry waits on a one-slot
     * queue that the callbacks fill through offerConnected and offerDisconnected.
     */
    private static class PaymentConnector
    {
        /**
         * Capacity one holds a single pending answer, and add on a full queue throws
         * IllegalStateException, so stale answers are cleared before and after each wait.
         */
        private final BlockingQueue<Boolean> responses = new LinkedBlockingQueue<>(1);
        private boolean bindInProgress = false;
        /**
         * True only while bindWithRetry is inside its loop, so callbacks outside an attempt offer
         * nothing.
         */
        private boolean waiting = false;

        static void connectNow(PaymentConnector connector)
        {
            connector.bindWithRetry();
        }

        /**
         * A false result means the system could not bind the named service. BIND_AUTO_CREATE
         * creates it if needed.
         */
        private static boolean bindService()
        {
            Intent intent = new Intent();
            intent.setClassName("ee.zalredex.poseidron", "ee.zalredex.poseidron.aidl.PosService");
            return instance.bindService(intent , instance.connection, Context.BIND_AUTO_CREATE);
        }

        private void offerDisconnected()
        {
            if (waiting)
                responses.add(Boolean.FALSE);
        }

        private void offerConnected()
        {
            if (waiting)
                responses.add(Boolean.TRUE);
        }
        
        // Keeps binding until connected or until the 10 second timeout elapses
        private void bindWithRetry()
        {
            // Returns at once if a loop is already running or initialization has finished.
            if (bindInProgress || isConnected())
                return;

            Timer timeout;
            bindInProgress = true;

            AtomicBoolean retry = new AtomicBoolean(true);
            // Drops any answer left over from an earlier attempt, so take() waits for this one.
            responses.clear();
            timeout = new Timer();
            final Thread worker = Thread.currentThread();
            // The timer clears retry, which is checked between attempts, and interrupts a
            // pending take().
            timeout.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    retry.set(false);
                    worker.interrupt();
                }
            }, 10000);

            // Must be set before the first bindService, so a fast onServiceConnected is not
            // ignored.
            waiting = true;

            while (retry.get())
            {
                if (!bindService())
                {
                    waiting = false;
                    Toaster.ShowLong(IPosServiceStarter.getContext(), "Unable to bind card payment service");
                    bindInProgress = false;
                    timeout.cancel();
                    return;
                }

                boolean connected;
                try
                {
                    connected = responses.take();
                    if (!connected)
                        instance.unbindService(instance.connection);
                }
                catch (InterruptedException e)
                {
                    // A timeout counts as failure and cancels the pending bind. retry is already
                    // false, so the loop ends after this pass.
                    connected = false;
                    instance.unbindService(instance.connection); // cancel bind
                }

                // Removes an answer that arrived after the interrupt, so a later attempt does not
                // read it.
                responses.clear();

                if (connected)
                {
                    waiting = false;
                    bindInProgress = false;
                    timeout.cancel();
                    return;
                }

                // SystemClock.sleep completes its full 500 ms even if the thread is interrupted,
                // so the loop condition is rechecked only afterwards.
                SystemClock.sleep(500);
            }
            waiting = false;
            bindInProgress = false;
            Toaster.ShowLong(IPosServiceStarter.getContext(), "Unable to bind card payment service");
        }
    }

    public static synchronized void submitTask(Runnable item)
    {
        executor.submit(item);
    }

    private BarcodeScannerListener scanCallback;

    public void setScanCallback(BarcodeScannerListener callback)
    {
        this.scanCallback = callback;
    }


    public void requestScan() {
        submitTask(this::scanBarcode);
    }

    /**
     * Runs on a pool thread through requestScan. Without a proxy it uses an empty bundle, which
     * reads as failure, so the callback gets "". A RemoteException shows a toast and skips the
     * callback entirely.
     */
    private void scanBarcode()
    {
        BaseBundle res;
        try {
            IPosService posService = IPosServiceStarter.getService();
            res = posService != null ? posService.scan(new Bundle()) : new Bundle();
        }
        catch(RemoteException ex)
        {
            Logger.e(TAG, "startScan=" + ex);
            Toaster.ShowLong(getApplicationContext(),
                     "Barcode scan failed=\n" + ex);
                    return;
        }
        String code = "";
                if(res.getBoolean("B_PROCESS_SUCCESS", false))
                {
                     code = res.getString("S_PROCESS_MESSAGE");
                }
                else
                {
                    Toaster.ShowLong(getApplicationContext(),
                            "Barcode scan failed");
                }

        if (scanCallback != null)
        { scanCallback.onScan(code); }
        }
    @Override
    protected void attachBaseContext(Context base2)
    {
        Settings.init(base2);
        Locale locale = Settings.getCurrentLocale();
        Context base = base2;
        Resources resources = base.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Rewrites the resource configuration before super attaches the context, so strings this
        // service loads use the chosen locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        super.attachBaseContext(base);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        // Recorded first, because the helpers and connection callbacks reach the service through
        // it.
        instance = this;
        Logger.setAppName(getString(PosResources.app_name));
        connection = new PaymentServiceConnection();
        connector = new PaymentConnector();
        PaymentConnector theConnector = connector;
        // The bind runs on the pool because bindWithRetry blocks. connection must already exist,
        // since bindService passes it.
        submitTask(() -> IPosServiceStarter.bindPaymentService(theConnector));
    }

    private static void bindPaymentService(PaymentConnector connector)
    {
        PaymentConnector.connectNow(connector);
    }

    private void initPaymentService()
    {
        BaseBundle res;
        try
        {
            // This local shadows the static appName field, which stays unchanged. The client ID
            // reads "<app name> (<version>)".
            String appName = getString(PosResources.app_name) + " (" + AppInfo.appVersion + ")";

            Bundle bundle;

            bundle = new Bundle();
            bundle.putInt("I_API_VERSION", 1);
            bundle.putString("S_API_CLIENT_ID", appName);
            // Step one of a two-step handshake: setup is sent only when initialize reports
            // B_PROCESS_SUCCESS.
            res = service.initialize(bundle);

            if (res.getBoolean("B_PROCESS_SUCCESS"))
            {
                bundle = new Bundle();
                bundle.putString("S_LANGUAGE", Settings.getCurrentLocale().getLanguage());
                bundle.putString("S_ECR_NAME", getString(PosResources.app_name));
                bundle.putString("S_ECR_VERSION", AppInfo.appVersion);
                // res now holds the setup result, so the check below tests setup when initialize
                // succeeded, and initialize otherwise.
                res = service.setup(bundle);
            }
        }
        catch (RemoteException e)
        {
            String message = "Error occured during card payment service startup:\n" + e;
            Log.e(TAG, message);
            Toaster.ShowLong(IPosServiceStarter.getContext(), message);
            return;
        }

        if (res.getBoolean("B_PROCESS_SUCCESS"))
        {
            try
            {
                // Set before startTransaction, so it stays true even when that call throws and the
                // exception is only printed.
                connected = true;

                TransactionStarter.startTransaction();

                // Copies the static values set through setAppVersion and setSerialNumber, which
                // may still be null, into the shared info fields.
                AppInfo.poseidronAppVersion = getAppVersion();
                HardwareInfo.SerialNumber = getSerialNumber();
                Toaster.ShowLong(IPosServiceStarter.getContext(), getString(PosResources.payment_service_ready));
            }
            catch (ServiceNotUsableException | RemoteException | MessageException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toaster.ShowLong(IPosServiceStarter.getContext(), res.getString("S_PROCESS_MESSAGE"));
        }
    }

}
