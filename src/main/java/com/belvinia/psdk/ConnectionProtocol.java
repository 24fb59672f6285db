/*
 * Adapts the PSDK service singleton to the IConnectionProtocol calls. Commands go straight to
 * PsdkService.getInstance(), and the service's events come back through the inner TrnListener,
 * which hands each one to the stored ConnectionProtocolCallback. setup must run before connect or
 * any transaction, because it both stores the callback and registers the listener with the
 * service, and every forwarding method dereferences that callback. Receipt text gets one control
 * character appended before it reaches the callback.
 */
package com.belvinia.psdk;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * Connection protocol that drives the PSDK service and forwards its events
 * to a ConnectionProtocolCallback.
 */
public class ConnectionProtocol implements IConnectionProtocol {

	private static final String TAG = "ConnectionProtocol";
	
	protected Context context;
	protected Resources resources;
	
	protected ConnectionProtocolCallback connectionProtocolCallback;
	
	public final char LF = (char) 10;
    /**
     * SO ends a receipt chunk that has more to follow and FF ends the last chunk; printDocument
     * appends exactly one of them.
     */
    public final char SO = (char) 14;   
    public final char FF = (char) 12;
	
	/**
	 * Registered with the service in setup. Each method relays its event unchanged to the matching
	 * callback method, except printDocument.
	 */
	TrnListener mListener = new TrnListener() {

		@Override
		public void onTerminalReady() {
			connectionProtocolCallback.onTerminalReady();
		}

		@Override
		public void onTerminalDisconnected() {
			connectionProtocolCallback.onTerminalDisconnected();
			
		}

		@Override
		public void displayMessage(String message) {
			connectionProtocolCallback.displayMessageCallBack(message);
		}

		@Override
		public void printDocument(String text, boolean isLastLine, boolean customerPrint) {
			// Empty text is dropped without any callback. For example, text "Total" with
			// isLastLine true reaches printerTextCallback as "Total" followed by FF, and with
			// isLastLine false as "Total" followed by SO.
			StringBuilder sb = new StringBuilder();
			sb.append(text);
			if (sb.length() > 0) {
				if (isLastLine) {
					sb.append(FF);
					connectionProtocolCallback.printerTextCallback(sb.toString(), customerPrint);
				} else {
					sb.append(SO);
					connectionProtocolCallback.printerTextCallback(sb.toString(), customerPrint);

				}
			}
		}

		@Override
		public void transactionSuccess(String message, int code) {
			connectionProtocolCallback.trxComplete(message, code);
			
		}

		@Override
		public void transactionFailed(String message) {
			connectionProtocolCallback.trxFailed(message);
			
		}

		@Override
		public void onTerminalConnectStarted(boolean isStarted) {
			connectionProtocolCallback.onTerminalConnectStarted(isStarted);
			
		}

		@Override
		public void SaveOrDeleteLastTender(boolean save) {
			connectionProtocolCallback.saveOrDeleteLastTender(save);
		}

	};
	
	public ConnectionProtocol(Context mContext) {
		this.context = mContext;
		this.resources = mContext.getResources();
	}

	@Override
	public void setup(ConnectionProtocolCallback connectionProtocolCallback) {
		this.connectionProtocolCallback = connectionProtocolCallback;
		// The listener instance stays the same across setup calls, so a second setup only swaps
		// the callback it forwards to.
		PsdkService.getInstance().setTrnListener(mListener);
	}

	@Override
	public void connect() {
		// The outcome is not returned here; any connection events arrive through the listener.
		PsdkService.getInstance().Connect("127.0.0.1", true);
	}

	@Override
	public void purchase(double amount, double cashBackAmount) {
		Log.d(TAG, "Purchase Transaction ");
		// Both amounts are passed through as given, with no checks in this class.
		PsdkService.getInstance().Purchase(amount, cashBackAmount);
	}
	

	@Override
	public void cancel() {
		Log.d(TAG, "Cancel Transaction");
		PsdkService.getInstance().CancelTransaction();
	}

	@Override
    public void reversal() {
        Log.d(TAG, "Reversal transaction");
        PsdkService.getInstance().Void();
    }
	
	@Override
    public void returnOfGoods(double amount) {
        Log.d(TAG, "Refund transaction");
        PsdkService.getInstance().Refund(amount);
	}
	
    @Override
    public void administration(int task) {
        Log.d(TAG, "administration");
        // Task codes other than 48, 50 and 51 are ignored with no callback. For the three handled
        // codes, a NotSupportedException from the service is logged and its message goes to
        // onErrorCallback instead of propagating.
        switch(task){
            // day close report
            case 48:
                try {
                    PsdkService.getInstance().EftDayCloseReport();
                } catch (NotSupportedException e) {
                    e.printStackTrace();
                    connectionProtocolCallback.onErrorCallback(e.getMessage());
                }
                break;
            // report of the last transaction
            case 50:
                try {
                    PsdkService.getInstance().EftReport(false);
                } catch (NotSupportedException e) {
                    e.printStackTrace();
                    connectionProtocolCallback.onErrorCallback(e.getMessage());
                }
                break;
            // report of all transactions
            case 51:
                try {
                    PsdkService.getInstance().EftReport(true);
                } catch (NotSupportedException e) {
                    e.printStackTrace();
                    connectionProtocolCallback.onErrorCallback(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Events the PSDK service raises once this listener is registered through setTrnListener.
     */
    public interface TrnListener {
        void printDocument(String text, boolean isLastLine, boolean customerPrint);
        void displayMessage(String message);
        void transactionSuccess(String message, int code);
        void transactionFailed(String error);
        void onTerminalReady();
        void onTerminalDisconnected();
        void onTerminalConnectStarted(boolean isConnectStarted);

        void SaveOrDeleteLastTender(boolean save);
    }

}
