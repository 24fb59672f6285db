package com.belvinia.ipos.cardpayment;

import android.os.Bundle;

import ee.zalredex.poseidron.aidl.ITransactionListener;

public class ServiceHolder implements TransactionProcessActivity.ActivityEventsListener {


    /**
     * One holder for the process: the payment service gets its proxy with every request, and the
     * transaction screen that is open sets its callback here.
     */
    private static ServiceHolder instance = new ServiceHolder();

    private final ServiceProxy serviceProxy = new ServiceProxy();

    private TransactionProcessActivity.ActivityEventsListener callback;

    // Callback handed to the payment service together with each request
    public static ServiceProxy getService() {
        return instance.serviceProxy;
    }

    public static ServiceHolder getInstance() {
        return instance;
    }


    /**
     * Passes the service's events and result to ConnectionProtocol, which prints the receipts,
     * reports to the terminal's callback and tells the screen through this holder.
     */
    class ServiceProxy extends ITransactionListener.Stub {

        @Override
        public void onResult(Bundle bundle) {
            ConnectionProtocol.getTxnListener().onResult(bundle);
        }

        @Override
        public void onEvent(int eventId, Bundle eventData) {
            ConnectionProtocol.getTxnListener().onEvent(eventId, eventData);
        }
    }


    /**
     * A null value drops the screen: later events and results still reach the terminal's
     * callback, but no screen.
     */
    public void setCallback(TransactionProcessActivity.ActivityEventsListener value) {
        callback = value;
    }

    @Override
    public void OnTransactionCancel() {
        TransactionProcessActivity.ActivityEventsListener cb = callback;
        if (cb != null)
            cb.OnTransactionCancel();
    }

    @Override
    public void OnTransactionResult(String message, boolean success) {
        TransactionProcessActivity.ActivityEventsListener cb = callback;
        if (cb != null)
            cb.OnTransactionResult(message, success);
    }

    @Override
    public void SetCanNavigateBack(boolean canNavigateBack) {
        TransactionProcessActivity.ActivityEventsListener cb = callback;
        if (cb != null)
            cb.SetCanNavigateBack(canNavigateBack);
    }

    @Override
    public void SetNotificationMessage(String message) {
        TransactionProcessActivity.ActivityEventsListener cb = callback;
        if (cb != null)
            cb.SetNotificationMessage(message);
    }

    @Override
    public void ShowAuthProgressBar(boolean show) {
        TransactionProcessActivity.ActivityEventsListener cb = callback;
        if (cb != null)
            cb.ShowAuthProgressBar(show);
    }

    @Override
    public void ShowPinVerificationDialog(boolean show) {
        TransactionProcessActivity.ActivityEventsListener cb = callback;
        if (cb != null)
            cb.ShowPinVerificationDialog(show);
    }
}
