/*
 * Android bound service that drives a payment terminal through a PsdkHandler controller and
 * exposes itself through a static instance and a LocalBinder. Purchase, Refund and Void store
 * their amounts and a pending action, then ask the payment SDK to open a session. Every change of
 * controller.state goes through updateState, which logs in, reconnects, or runs the pending action
 * once the session is open. Report methods first check the terminal's ReportManager capabilities.
 * onCreate sets the instance, registers the state callback and connects, so it has to run before
 * these calls.
 */
package com.belvinia.psdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.databinding.Observable;

import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.payment_sdk.ReportManager;
import com.solralio.payment_sdk.Transaction;
import com.solralio.payment_sdk.TransactionManagerState;
import com.solralio.payment_sdk.TransactionQuery;
import com.solralio.payment_sdk.TransactionType;

import java.util.ArrayList;

import com.belvinia.androidlib.Android.AppInfo;
import com.belvinia.androidlib.Android.HardwareInfo;
import com.belvinia.androidlib.Interfaces.BarcodeScannerListener;

public class PsdkService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static PsdkService          instance;        // singleton reference

    private final static String TAG = "PsdkService";

    /**
     * Owns the SDK, its connection and login state, and the listeners; every terminal call here
     * goes through it.
     */
    private PsdkHandler controller          = new PsdkHandler();
    private final LocalBinder binder        = new LocalBinder();
    /**
     * Used only by beginSession to launch the scanner, so attachActivity must come first.
     */
    private Activity activity;

    /**
     * Parameters of the last beginTransaction call, read by updateState when the session opens.
     */
    private double amount;
    private double tipAmount;
    private TransactionType transactionType;
    /**
     * Last state handled by updateState.
     */
    TransactionManagerState state;

    public void shutdown(){
        controller.disconnect();
    }
    public void beginSession(){
        controller.launchScanner(activity);
    }
    public void submitRequest(BarcodeScannerListener listener){
        controller.setListener(listener);
    }

    public void attachActivity(Context activity){
        // The Context is cast, so passing anything that is not an Activity throws
        // ClassCastException.
        this.activity = (Activity) activity;
    }

    public static PsdkService getInstance() {
        return instance;
    }

    /**
     * Receives the receipts, messages and results of the card payments below.
     */
    public void setTrnListener(ConnectionProtocol.TrnListener listener) {
        controller.trnListener = listener;
    }

    /**
     * Sets the terminal's address for the next initialization; with start, the connection (and
     * then the login) starts now.
     */
    public void Connect(String address, boolean start) {
        controller.initValues.put(PsdkDeviceInformation.DEVICE_ADDRESS_KEY, address);
        controller.initValues.put(PsdkDeviceInformation.DEVICE_CONNECTION_TYPE_KEY, "tcpip");
        // trnListener must already have been set through setTrnListener, because it is called
        // unconditionally here.
        controller.trnListener.onTerminalConnectStarted(start);
        // UNKNOWN makes updateState call controller.reconnect, which picks up the address just
        // stored.
        if (start)
            updateState(TransactionManagerState.UNKNOWN);
    }

    /**
     * The payment starts once the session is open (updateState, SESSION_OPEN).
     */
    public void Purchase(double amount, double cashBackAmount) {
        // The cash-back value travels as tipAmount, so Purchase(20.0, 5.0) later calls
        // startPayment2(20.0, 5.0, PAYMENT).
        beginTransaction(PendingAction.PAYMENT, amount, cashBackAmount, TransactionType.PAYMENT);
    }

    public void Refund(double amount) {
        // Refunds share the PAYMENT action, and only the type tells them apart:
        // startPayment2(amount, 0, REFUND).
        beginTransaction(PendingAction.PAYMENT, amount, 0, TransactionType.REFUND);
    }

    /**
     * Voids the last completed payment.
     */
    public void Void() {
        // The amounts are zero because the VOID branch calls startVoid without them.
        beginTransaction(PendingAction.VOID, 0, 0, TransactionType.VOID);
    }

    public void CancelTransaction() {
        controller.sdk.getTransactionManager().abort();
    }

    private void beginTransaction(PendingAction action, double amount, double tipAmount, TransactionType transactionType) {
        // The fields are written before the session is requested so that they are in place when
        // SESSION_OPEN arrives; each call overwrites the previous pending request.
        this.action = action;
        this.amount = amount;
        this.tipAmount = tipAmount;
        this.transactionType = transactionType;
        controller.sdk.getTransactionManager().startSession2(Transaction.create());
    }

    /**
     * Closes the period and reconciles it with the acquirers; the report comes back as a
     * ReconciliationEvent.
     */
    public void EftDayCloseReport() throws NotSupportedException {
        final ReportManager reportManager = controller.sdk.getTransactionManager().getReportManager();
        // Throws instead of calling so the caller learns the terminal lacks this report.
        if (!reportManager.isCapable(ReportManager.CLOSE_PERIOD_AND_RECONCILE_CAPABILITY))
            throw new NotSupportedException("Day close is not supported by the terminal");
        // An empty list is passed, adding nothing to the request.
        reportManager.closePeriodAndReconcile(new ArrayList<>());
    }

    /**
     * allTransactions: the active totals (ActiveTotalsEvent); else the last transaction
     * (TransactionQueryEvent), whose receipt is printed again.
     */
    public void EftReport(boolean allTransactions) throws NotSupportedException {
        final ReportManager reportManager = controller.sdk.getTransactionManager().getReportManager();
        if (allTransactions) {
            if (!reportManager.isCapable(ReportManager.GET_ACTIVE_TOTALS_CAPABILITY))
                throw new NotSupportedException("Totals report is not supported by the terminal");
            reportManager.getActiveTotals();
        } else {
            if (!reportManager.isCapable(ReportManager.TRANSACTION_QUERY_CAPABILITY))
                throw new NotSupportedException("Last transaction report is not supported by the terminal");
            // This query asks only for the last transaction; the result comes back asynchronously.
            final TransactionQuery query = TransactionQuery.create();
            query.setQueryingLastTransaction(true);
            reportManager.queryTransactions(query);
        }
    }

    /*
     * Local Binder
     */
    public class LocalBinder extends Binder {
        /**
         * Bound clients in the same process get this service object directly.
         */
        public PsdkService getService() {
            return PsdkService.this;
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "onCreate");
        instance = this;
        // The callback is registered before connect so that states reached while connecting also
        // reach updateState.
        controller.state.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                updateState(controller.state.get());
            }
        });
        controller.connect(this);
    }

    private PendingAction action;
    /**
     * INIT and FINISH_LAST_TRANSACTION do nothing when the session opens.
     */
    enum PendingAction{
        INIT,
        PAYMENT,
        VOID,
        FINISH_LAST_TRANSACTION
    }

    /**
     * Chooses the next step from the SDK state: NOT_LOGGED_IN logs in, UNKNOWN reconnects,
     * SESSION_OPEN runs the pending action, and LOGGED_IN copies device details into shared static
     * fields.
     */
    private void updateState(TransactionManagerState state) {
        switch (state){
            case NOT_LOGGED_IN:
                controller.login();
                break;
            case UNKNOWN:
                controller.reconnect();
                break;
            case SESSION_OPEN:
                switch (action){
                    case INIT:
                        break;
                    case PAYMENT:
                        controller.startPayment2(amount, tipAmount, transactionType);
                        break;
                    case VOID:
                        controller.startVoid();
                        break;
                    case FINISH_LAST_TRANSACTION:
                        break;
                }
                break;
            case LOGGED_IN:
                // Serial number and payment app version are copied into static holders that other
                // code reads.
                HardwareInfo.SerialNumber = controller.sdk.getDeviceInformation().getSerialNumber();
                AppInfo.psdkPaymentAppVersion = controller.sdk.getDeviceInformation().getPaymentAppVersion();
                AppInfo.psdkVersion = "3.58.1";

        }
        // The state is recorded only after its action has been dispatched.
        this.state = state;
    }


    @Override
    public void onDestroy()
    {
        shutdown();
        // Cleared only if it still points here, so a newer instance is not erased.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
