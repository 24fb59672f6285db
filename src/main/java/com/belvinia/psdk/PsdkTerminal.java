package com.belvinia.psdk;

import android.content.Context;
import android.util.Log;

/**
 * Front end over Comm. Requests go to Comm, and Comm's callback events are logged and relayed to
 * the Listener.
 */
public class PsdkTerminal {

	public final String LOG_TAG = "PsdkTerminal";

	public boolean initialized;

	private Listener mListener;

	private Comm mComm;

	/**
	 * Each event checks mListener, so events before setListener(), or after it is set to null, are
	 * only logged.
	 */
	private ConnectionProtocolCallback connectionProtocolCallback = new ConnectionProtocolCallback() {

		@Override
		public void printerTextCallback(String text, boolean customerPrint) {
			Log.d(LOG_TAG, "Print: " + text);
			if (mListener != null) {
				mListener.onPrintText(text, customerPrint);
			}
		}

		@Override
		public void displayMessageCallBack(String message) {
			Log.d(LOG_TAG, "Message: " + message);
			if (mListener != null) {
				mListener.onDisplayMessage(message);
			}
		}

		@Override
		public void trxComplete(String message, int code) {
			Log.d(LOG_TAG, "TrxStatus:  completed, refId: " + message);
			if (mListener != null) {
				mListener.onTransactionComplete(message, code);
			}
		}

		@Override
		public void trxFailed(String errorText) {
			Log.d(LOG_TAG, "TrxStatus: " + errorText);
			if (mListener != null) {
				mListener.onTransactionFailed(errorText);
			}
		}

		@Override
		public void onErrorCallback(String error) {
			Log.d(LOG_TAG, "Error: " + error);
			if (mListener != null) {
				mListener.onError(error);
			}
		}

		@Override
		public void onTerminalReady() {
			Log.d(LOG_TAG, "Terminal ready");
			if (mListener != null) {
				mListener.onTerminalReady();
			}

		}

		@Override
		public void onTerminalDisconnected() {
			Log.d(LOG_TAG, "Terminal disconnected");
			if (mListener != null) {
				mListener.onTerminalDisconnected();
			}

		}

		@Override
		public void onTerminalConnectStarted(boolean isStarted) {
			Log.d(LOG_TAG, "Start terminal connection");
			if (mListener != null) {
				mListener.onTerminalConnectStarted(isStarted);
			}

		}

		@Override
		public void saveOrDeleteLastTender(boolean isSaved) {
			Log.d(LOG_TAG, isSaved ? "last tender saved" : "last tender deleted");
			if (mListener != null) {
				mListener.saveOrDeleteLastTender(isSaved);
			}
		}
	};

	public PsdkTerminal(Context mContext) {
		// The constructor only creates Comm. setup() and connect() are separate calls that forward
		// to it.
		mComm = new Comm(mContext, connectionProtocolCallback);

	}

	public void close() {

		Log.d(LOG_TAG, "Closing ..");

	}

	public void setup() {
		mComm.setup();
	}

	public void connect() {
		mComm.connect();
	}

	/**
	 * Sends the amount alone; cashback() carries the extra cashback amount.
	 */
	public void payment(double amount) {
		mComm.purchase(amount);
	}

	public void cashback(double amount, double cashBackAmount) {
		mComm.cashback(amount, cashBackAmount);
	}

	public void cancel() {
		mComm.cancel();
	}

	public void refund(double amount) {
		mComm.returnOfGoods(amount);
	}
	public void reversal(double amount) {
        mComm.reversal(amount);
	}
	public void administration(int task) {
	    mComm.administration(task);
    }

	/**
	 * Replaces any earlier listener. Passing null stops forwarding but not logging.
	 */
	public void setListener(Listener pListener) {
		this.mListener = pListener;
	}

	/**
	 * No callback in this class invokes onInitializeFailed.
	 */
	public interface Listener {

		/**
		 * Called when the terminal is ready to use
		 */
		void onTerminalReady();

		/**
		 * Called on failure of initialization
		 * 
		 * @param errorText
		 *            a human readable text containing possible error
		 *            description/reason
		 */
		void onInitializeFailed(String errorText);

		/**
		 * Called when a message has to be displayed
		 * 
		 * @param message
		 *            String to be displayed
		 */
		void onDisplayMessage(String message);

		/**
		 * Called when a text is ready for printing
		 * 
		 * @param text
		 *            The text containing print data
		 * @param customerPrint
		 *            Indicates whether text is meant for customer or cashier
		 *            printer
		 */
		void onPrintText(String text, boolean customerPrint);

		/**
		 * Called when an error is reported
		 * 
		 * @param error
		 *            A human readable text describing the error
		 */
		void onError(String error);

		/**
		 * Called on a completed/successful transaction
		 * 
		 * @param message
		 *            A human readable text describing the transaction result
		 * @param responseCode
		 *            A response code specific for the external payment system
		 */
		void onTransactionComplete(String message, int responseCode);

		/**
		 * Called on a failed/canceled transaction
		 * 
		 * @param description
		 *            A human readable text describing the reason for the failed
		 *            transaction
		 */
		void onTransactionFailed(String description);
		
		/**
		 * Relays the flag given when a terminal connection attempt starts.
		 */
		void onTerminalConnectStarted(boolean isConnectStarted);
		
		void onTerminalDisconnected();
		
		/**
		 * true when the last tender was saved, false when it was deleted.
		 */
		void saveOrDeleteLastTender(boolean isSaved);
	}

}
