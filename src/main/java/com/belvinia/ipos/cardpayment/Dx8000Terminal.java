/*
 * Wraps a Comm object behind a simpler API. The constructor builds a ConnectionProtocolCallback
 * that logs each event and forwards it to an optional Listener, then hands that callback to Comm.
 * Payment, refund and reversal take decimal amounts, convert them to whole hundredths and pass
 * them on to Comm, while setup, connect, cancel and administration are passed through unchanged.
 */
package com.belvinia.ipos.cardpayment;

import android.content.Context;
import android.util.Log;

public class Dx8000Terminal {

    private Listener mListener;
    /**
     * Built once in the constructor; each of its methods checks for a Listener first, so events
     * that arrive before setListener are only logged.
     */
    private ConnectionProtocolCallback connectionProtocolCallback;
    public final String LOG_TAG = "Terminal";
    private Comm mComm;
    public boolean initialized;

    public interface Listener {
        void onTransactionComplete(String result, int pinTime);

        void onTransactionFailed(String reason);

        void onError(String message);

        void onTerminalReady();

        void onDisplayText(String text);

        void onPrintText(String text);

        void onInitializeFailed(String error);
    }

    public Dx8000Terminal(Context context) {

        connectionProtocolCallback = new ConnectionProtocolCallback() {
            @Override
            public void displayTextCallback(String displayText) {
                Log.d(LOG_TAG, "Display: " + displayText);
                if (mListener != null)
                    mListener.onDisplayText(displayText);
            }

            @Override
            public void printerTextCallback(String printText) {
                Log.d(LOG_TAG, "Print: " + printText);
                if (mListener != null)
                    mListener.onPrintText(printText);
            }

            @Override
            public void trxComplete(String refNo, int pinTime) {
                Log.d(LOG_TAG, "TrxStatus:  completed, refId: " + refNo);
                if (mListener != null)
                    mListener.onTransactionComplete(refNo, pinTime);
            }

            @Override
            public void trxFailed(String cause) {
                Log.d(LOG_TAG, "TrxStatus: " + cause);
                // A failure is first shown as display text and then reported as failed, so the
                // listener receives the cause twice, in that order.
                if (mListener != null) {
                    mListener.onDisplayText(cause);
                    mListener.onTransactionFailed(cause);
                }
            }

            @Override
            public void onErrorCallback(String errorMessage) {
                Log.d(LOG_TAG, "Error: " + errorMessage);
                if (mListener != null)
                    mListener.onError(errorMessage);
            }

            @Override
            public void onTerminalReady() {
                Log.d(LOG_TAG, "Terminal Ready");
                if (mListener != null) {
                    mListener.onTerminalReady();
                }
            }

            @Override
            public void onInitializeFailed(String errorMessage) {
                Log.d(LOG_TAG, "Error: " + errorMessage);
                if (mListener != null)
                    mListener.onInitializeFailed(errorMessage);
            }
        };

        // Comm receives the callback when it is created, so the listener can be set or replaced
        // later without creating a new Comm.
        mComm = new Comm(context, connectionProtocolCallback);
    }

    public void close() {
        // Only logs; no call reaches Comm.
        Log.d(LOG_TAG, "Closing ..");
    }

    public void setup() {
        mComm.setup();
    }

    public void connect() {
        mComm.connect();
    }

    public void payment(double amount) {
        // Rounding before the int cast keeps floating-point error from losing a unit, so 12.34
        // becomes 1234.
        int intAmount = (int) Math.round(amount * 100);
        mComm.purchase(intAmount);
    }

    public void cancel() {
        mComm.cancel();
    }

    public void refund(double amount) {
        // Uses the same conversion to hundredths as payment.
        int intAmount = (int) Math.round(amount * 100);
        mComm.returnOfGoods(intAmount);
    }

    public void reversal(double amount) {
        int intAmount = (int) Math.round(amount * 100);
        mComm.reversal(intAmount);
    }

    public void administration(int op) {
        mComm.administration(op);
    }

    public void setListener(Listener mListener) {
        // May be null, in which case the callbacks only log.
        this.mListener = mListener;
    }

}
