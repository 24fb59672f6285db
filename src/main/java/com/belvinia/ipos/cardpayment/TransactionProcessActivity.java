/*
 * A transaction screen that runs one sale, refund or reversal through the payment service and
 * closes when it ends. onCreate reads the amounts, registers an event listener with ServiceHolder,
 * and then initTransaction fetches app info, shows the total and queues the matching request on
 * IPosServiceStarter's task queue. Service events come back through that listener and update the
 * status text, progress panel and back-navigation flag. A result or a cancel finishes the screen,
 * and the exit paths send the end action named by txn_end_activity at most once.
 */
package com.belvinia.ipos.cardpayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinia.ipos.IPosServiceStarter;
import com.belvinia.ipos.Logger;
import com.belvinia.ipos.exception.MessageException;
import com.belvinia.ipos.exception.ServiceNotUsableException;
import com.belvinia.ipos.util.CurrencyConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Callable;

import app.pos.HomeActivity;
import app.pos.ResIds;
import app.pos.StringIds;
import app.pos.TransactionStarter;
import app.pos.ViewIds;

import ee.zalredex.poseidron.aidl.IPosService;

public class TransactionProcessActivity extends HomeActivity {

    /**
     * What the payment service's events and result do on this screen (through ServiceHolder and
     * ConnectionProtocol).
     */
    public interface ActivityEventsListener {
        void OnTransactionCancel();

        void OnTransactionResult(String message, boolean success);

        void SetCanNavigateBack(boolean canNavigateBack);

        void SetNotificationMessage(String message);

        void ShowAuthProgressBar(boolean show);

        void ShowPinVerificationDialog(boolean show);
    }

    private long amount;
    private long amountExtra;
    private CurrencyConverter amountFormatter;
    private Timer timer;
    /**
     * Starts true, so back works until the service reports otherwise through SetCanNavigateBack.
     */
    private boolean exitAllowed = true;
    private Button cancelButton;
    private TextView amountView;
    private TextView extraAmountView;
    private TextView statusView;
    private TextView titleView;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;
    private Bundle appInfo;
    private static final String TAG = TransactionProcessActivity.class.getSimpleName();
    private IPosService transactionService;
    /**
     * Set once the service has delivered a result, so onDestroy neither cancels nor sends the end
     * broadcast.
     */
    private boolean skipCancel = false;


    private Object sendSaleRequest(Bundle data) throws RemoteException {
        // Each request bundle gets its type code, the amount read from the intent, and the
        // currency code from appInfo (0 when absent). The sale is the only request that also
        // carries the extra amount.
        data.putInt("I_TRANS_TYPE", 32);
        data.putLong("L_AMOUNT", amount);
        data.putLong("L_AMOUNT_EXTRA", amountExtra);
        data.putInt("I_CURRENCY_CODE", this.appInfo.getInt("I_CURRENCY_CODE", 0));
        transactionService.sale(data, ServiceHolder.getService());
        // Returns null only to fit Callable, so the request can be queued through
        // startTransaction.
        return null;
    }

    private Object sendRefundRequest(Bundle data) throws RemoteException {
        data.putInt("I_TRANS_TYPE", 36);
        data.putLong("L_AMOUNT", amount);
        data.putInt("I_CURRENCY_CODE", this.appInfo.getInt("I_CURRENCY_CODE", 0));
        transactionService.refund(data, ServiceHolder.getService());
        return null;
    }

    private Object sendReversalRequest(Bundle data) throws RemoteException {
        data.putInt("I_TRANS_TYPE", 37);
        data.putLong("L_AMOUNT", amount);
        // The reversal names the transaction to undo by the txn_id extra, which is sent as 0 when
        // the caller gave none.
        data.putLong("L_TRANS_ID", getIntent().getLongExtra("txn_id", 0));
        data.putInt("I_CURRENCY_CODE", this.appInfo.getInt("I_CURRENCY_CODE", 0));
        transactionService.reversal(data, ServiceHolder.getService());
        return null;
    }

    private void runIfServiceReady(Callable<?> transaction){
        try {
            // If the service cannot take a transaction, the screen goes back on the UI thread,
            // which also queues a cancel when exit is allowed.
            if (!IPosServiceStarter.canStartTransaction()){
                this.runOnUiThread(this::onBackPressed);
                return;
            }

            transaction.call();
        } catch (Exception e) {
            // Any failure, including a RemoteException from the request, ends the screen and tells
            // the starting screen through the end broadcast.
            String errorMessage = "Failed to start transaction: "+e;
            Logger.e(TAG, errorMessage);
            showMessage(errorMessage);
            this.runOnUiThread(() -> {
                sendEndBroadcast();
                finish();
            });
        }
    }

    private void dispatchCancel() throws RemoteException {
        // Refunds and reversals share the service's refund cancel, and only sales use cancelSale.
        if (isRefund() || isReversal())
            transactionService.cancelRefund();
        else
            transactionService.cancelSale();
    }

    private void startSaleTransaction(Bundle parameters){
        startTransaction(()->sendSaleRequest(parameters));
    }

    private void startRefundTransaction(Bundle parameters){
        startTransaction(()->sendRefundRequest(parameters));
    }

    private void startReversalTransaction(Bundle parameters){
        startTransaction(()->sendReversalRequest(parameters));
    }




    private void initTransaction() {
        try {
            // Without app info there is no currency to show or send, so the screen ends at once
            // with the end broadcast.
            appInfo = TransactionStarter.startTransaction();
        } catch (RemoteException | ServiceNotUsableException | MessageException remoteException) {
            Log.e(TAG, "PoseidronAPI.getAppInfo: " + remoteException);
            sendEndBroadcast();
            finish();
            return;
        }
        String currencyName = appInfo.getString("S_CURRENCY_NAME", "");
        // The shown total is the sum of both amounts. For example, an amount of 1000 and an extra
        // of 250 are formatted as 1250 with the currency name, which is empty when appInfo lacks
        // it.
        String formattedAmount = amountFormatter.convert(amount + amountExtra, currencyName);
        ((TextView) findViewById(ViewIds.totalAmountText)).setText(formattedAmount);

        Bundle parameters = new Bundle();
        parameters.putBoolean("B_PRINT_RECEIPT", false);
        // The reference id is the local time as twelve digits, two each for year, month, day,
        // hour, minute and second, so two requests in the same second share one id.
        parameters.putString("S_REFERENCE_ID", new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date()));
        // The refund flag is checked first, so an intent with both flags set runs a refund.
        if (isRefund()) {
            titleView.setText(StringIds.refundTitle);
            startRefundTransaction(parameters);
        } else if (isReversal()) {
            titleView.setText(StringIds.reversalTitle);
            startReversalTransaction(parameters);
        } else {
            titleView.setText(StringIds.saleTitle);
            startSaleTransaction(parameters);
        }
        cancelTimer();
    }

    private void startTransaction(Callable<?> runTransactionTask) {
        Logger.i(TAG, "startTransaction");
        statusView.setText(StringIds.transactionStarting);
        IPosServiceStarter.submitTask(()->runIfServiceReady(runTransactionTask));
    }

    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    private void cancelTransaction() {
        Logger.i(TAG, "cancelTransaction");
        IPosServiceStarter.submitTask(this::cancelOnServiceSafely);
        // Dropping the holder's callback at once keeps late service events from driving this
        // closing screen. The cancel itself runs later on the task queue.
        ServiceHolder.getInstance().setCallback(null);
    }

    private void sendEndBroadcast() {
        String endAction = getIntent().getStringExtra("txn_end_activity");
        if (endAction != null && !endAction.isEmpty()) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(endAction);
            sendBroadcast(broadcastIntent);
            // Removing the extra turns later calls into no-ops, so the several exit paths (cancel,
            // result, failure, onDestroy) send the end action only once.
            getIntent().removeExtra("txn_end_activity");
        }
    }

    private boolean isRefund() {
        return getIntent().getBooleanExtra("txn_is_refund", false);
    }
    private boolean isReversal() {
        return getIntent().getBooleanExtra("txn_is_reversal", false);
    }

    private void cancelOnServiceSafely() {
        try {
            dispatchCancel();
        } catch (RemoteException e) {
            Logger.e(TAG, "Failed to cancel transaction: {}", e.toString());
        }
    }

    /**
     * onDestroy still calls dispatchCancel after this because skipCancel stays false, but its end
     * broadcast finds the extra already gone.
     */
    private void onCancelClicked(View view) {
        cancelTransaction();
        sendEndBroadcast();
        finish();
    }

    @Override
    public void onBackPressed() {
        Logger.i(TAG,"onBackPressed");
        // When exitAllowed is false, the screen stays open with a message and no cancel is sent.
        if (exitAllowed) {
            cancelTransaction();
            super.onBackPressed();
        } else {
            showMessage("Cannot exit view. Transaction in progress");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.ID_SECOND);
        skipCancel = false;
        cancelButton = findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(this::onCancelClicked);
        progressLayout = findViewById(ViewIds.progressLayout);
        amountView = findViewById(ViewIds.amountText);
        extraAmountView = findViewById(ViewIds.extraAmountText);
        statusView = findViewById(ViewIds.statusText);
        titleView = findViewById(ViewIds.titleText);
        progressBar = findViewById(ViewIds.transactionProgress);

        amountFormatter = new CurrencyConverter();
        Intent intent = getIntent();
        amount = intent.getLongExtra("txn_amount", 0L);
        amountExtra = intent.getLongExtra("txn_amount_extra", 0L);

        Logger.i(TAG, "onCreate: Amount={}", String.valueOf(amount));
        // The listener is called from the service's callback path, so the UI changes below are
        // posted with runOnUiThread.
        ServiceHolder.getInstance().setCallback(new ActivityEventsListener() {
            @Override
            public void OnTransactionCancel() {
                // A cancel from the service takes the same path as the Cancel button.
                runOnUiThread(() -> onCancelClicked(cancelButton));
            }

            @Override
            public void OnTransactionResult(String message, boolean success) {
                runOnUiThread(() -> {
                    // The service has ended the request, so there is nothing to cancel.
                    skipCancel = true;
                    // Only failures show the message, and a successful result closes the screen
                    // silently.
                    if (!success)
                        showMessage(message);
                    ServiceHolder.getInstance().setCallback(null);
                    sendEndBroadcast();
                    finish();
                });
            }

            @Override
            public void SetCanNavigateBack(boolean canNavigateBack) {
                exitAllowed = canNavigateBack;
            }

            @Override
            public void SetNotificationMessage(String message) {
                runOnUiThread(() -> statusView.setText(message));
            }

            @Override
            public void ShowAuthProgressBar(boolean show) {
                runOnUiThread(() -> progressLayout.setVisibility(show ? View.VISIBLE : View.GONE));
            }

            @Override
            public void ShowPinVerificationDialog(boolean show) {
                // The PIN is entered on the payment service's own dialog; this screen only logs it.
                Logger.i(TAG, "PIN dialog shown={}", String.valueOf(show));
            }
        });
        transactionService = IPosServiceStarter.getService();
        initTransaction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a result, skipCancel is set and nothing is sent. Otherwise a cancel goes straight
        // to the service on the main thread, and the end broadcast goes out if it has not been
        // sent already.
        if (skipCancel)
            return;
        try {
            dispatchCancel();
            sendEndBroadcast();
        } catch (RemoteException e) {
            Logger.e(TAG, "Failed to cancel transaction: {}", e.toString());
        }
    }


}
