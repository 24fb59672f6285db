/*
 * Connects the point-of-sale flow to a card payment service. Each request first records its
 * transaction type, then queues a background task through IPosServiceStarter. That task either
 * opens the sale, reversal or refund activity with amount extras, or, for the day-close report,
 * calls the service directly. Results and progress come back through the inner TxnListener. It
 * prints receipts via printDocument, records or clears the last transaction id, reports the
 * outcome to the ConnectionProtocolCallback and drives the activity's screen through the
 * ActivityEventsListener. The constructor registers itself as the static instance, so getInstance
 * and getTxnListener refer to the most recently constructed object, and setup and setListener must
 * both be called before a transaction starts.
 */
package com.belvinia.ipos.cardpayment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.belvinia.androidlib.CommonFunctions.Format;
import com.belvinia.ipos.IPosServiceStarter;
import com.belvinia.ipos.Logger;
import com.belvinia.ipos.R;
import com.belvinia.ipos.util.DebugUtil;
import com.belvinia.ipos.util.StrUtil;

import ee.zalredex.poseidron.aidl.ITransactionListener;

import java.util.Locale;

public class ConnectionProtocol implements IConnectionProtocol {

    private static final String TAG = ConnectionProtocol.class.getSimpleName();
    private static final String RESULT_TYPE_READ_CUSTOMER_CARD = "READ_CUSTOMER_CARD";
    private static final String RESULT_TYPE_READ_EST_ID_CARD = "READ_EST_ID_CARD";

    /**
     * Replaced on every construction; the static lookups read whichever instance was created last,
     * so getTxnListener needs an instance to exist first.
     */
    private static ConnectionProtocol mInstance;

    protected ConnectionProtocolCallback connectionProtocolCallback;

    public final char LF = '\n'; // Line Feed
    public final char SO = 0x0E; // Shift Out
    public final char FF = 0x0C; // Form feed

    /**
     * One per instance, handed out through getTxnListener; its handlers use this instance's
     * callback, listener and state.
     */
    private final TxnListener txnListener = new TxnListener();

    /**
     * Set synchronously by each request before its task runs; onResult reads it to decide whether
     * to add the refund footer, and only the most recent request's type is kept.
     */
    private TransType mTransType;
    /**
     * Id of the last successful transaction, where 0 means none; reversal will not start while it
     * is 0.
     */
    private long mLastTransactionId = 0;

    private enum TransType {TransType_Sale, TransType_Return, TransType_Refund, TransType_Administration}

    protected Context context;
    protected Resources resources;

    public ConnectionProtocol(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
        mInstance = this;
    }

    // Listener that receives transaction events and results from the payment service
    public static TxnListener getTxnListener() {
        return mInstance.txnListener;
    }

    private void initialise() {
        // Readiness is reported at once without contacting the service, so setup must already have
        // supplied the callback.
        connectionProtocolCallback.onTerminalReady();
    }

    @Override
    public void connect() {
        initialise();
    }


    /**
     * An empty document sends nothing. Otherwise exactly one control character is appended, FF
     * when final and SO when not, so "RECEIPT" sent as final reaches the print callback as
     * "RECEIPT" followed by FF.
     */
    public void printDocument(String document, boolean isFinal) {

        StringBuilder str_buffer = new StringBuilder();

        str_buffer.append(document);

        // if isFinal is true add final marks to data
        if (str_buffer.length() > 0) {
            if (isFinal) {
                connectionProtocolCallback.printerTextCallback(str_buffer.append(FF).toString());
            } else {
                connectionProtocolCallback.printerTextCallback(str_buffer.append(SO).toString());
            }
        }

    }

    public void transactionSuccess(long refNumber, int pinTime) {
        // Kept so that a following reversal knows which transaction to reverse.
        mLastTransactionId = refNumber;

        // The id is passed as text, so 1042 is sent as "1042".
        connectionProtocolCallback.trxComplete("" + refNumber, pinTime);
    }

    public void transactionFailed(String errorMessage) {
        // A failure clears the id, so reversal applies only when the latest outcome was a success.
        mLastTransactionId = 0;

        connectionProtocolCallback.trxFailed(errorMessage);
    }

    @Override
    public void purchase(final int amount) {
        Log.d(TAG, "Purchase Transaction");

        mTransType = TransType.TransType_Sale;

        // The activity is started from the application context, which Android requires to use
        // FLAG_ACTIVITY_NEW_TASK; a failure to launch is reported through onErrorCallback and is
        // not thrown to the caller.
        IPosServiceStarter.submitTask(new Runnable() {
            @Override
            public void run() {
                try {

                    Intent intent = new Intent(context.getApplicationContext(), TransactionProcessActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("txn_amount", (long) amount);
                    // Amounts are widened to long, and a purchase started here always carries an
                    // extra amount of 0.
                    intent.putExtra("txn_amount_extra", (long) 0);
                    context.getApplicationContext().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    connectionProtocolCallback.onErrorCallback("Error in transaction");
                }
            }
        });
    }

    @Override
    public void cancel() {
        Log.d(TAG, "Cancel Transaction");
        // Cancellation goes only to the activity listener and nothing is sent to the service from
        // here, so setListener must already have been called.
        mListener.OnTransactionCancel();
    }

    @Override
    public void reversal(final int amount) {
        Log.d(TAG, "Reversal transaction");

        mTransType = TransType.TransType_Return;

        IPosServiceStarter.submitTask(new Runnable() {
            @Override
            public void run() {

                // The id is read when the task runs, not when reversal is called, so a result that
                // arrives in between changes which transaction is reversed.
                if (mLastTransactionId != 0) {
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), TransactionProcessActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("txn_is_reversal", true);
                        intent.putExtra("txn_amount", (long) amount);
                        intent.putExtra("txn_id", mLastTransactionId);
                        context.getApplicationContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        connectionProtocolCallback.onErrorCallback("Error in transaction");
                    }
                } else {
                    connectionProtocolCallback.onErrorCallback("No transaction to reverse");
                }

            }
        });

    }

    @Override
    public void returnOfGoods(final int amount) {
        Log.d(TAG, "Refund transaction");

        mTransType = TransType.TransType_Refund;

        IPosServiceStarter.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Refunds open RefundActivity with IS_MANUAL set to false, whereas purchases
                    // and reversals open TransactionProcessActivity.
                    Intent intent = new Intent(context.getApplicationContext(), RefundActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IS_MANUAL", false);
                    intent.putExtra("REFUND_AMOUNT", (long) amount);
                    context.getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    connectionProtocolCallback.onErrorCallback("Error in transaction");
                }

            }
        });
    }

    @Override
    public void administration(int op) {
        Log.d(TAG, "administration");

        // Set for every op, including the ones refused or ignored below.
        mTransType = TransType.TransType_Administration;

        switch (op) {
            case 48: // '0' EFT Day Close Report
                IPosServiceStarter.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // B_PRINT_RECEIPT is false and the line width is 32, the same width
                            // used for refund footers; on success the returned S_RECEIPT text goes
                            // to the print callback.
                            Bundle parameters = new Bundle();
                            parameters.putBoolean("B_PRINT_RECEIPT", false);
                            parameters.putInt("I_PRINTER_CHARS_PER_LINE", 32);
                            // Blocks the task's thread until the service answers; any exception
                            // from the call lands in the catch and is reported through
                            // onErrorCallback, while a failure the service reports goes to
                            // trxFailed.
                            Bundle result = IPosServiceStarter.getService().sendTransactions(parameters);
                            boolean processSuccess = result.getBoolean("B_PROCESS_SUCCESS");
                            if (processSuccess) {
                                connectionProtocolCallback.printerTextCallback(result.getString("S_RECEIPT"));
                                // Completion is reported with an empty reference and a PIN time of
                                // 0.
                                connectionProtocolCallback.trxComplete("", 0);
                            } else {
                                connectionProtocolCallback.trxFailed("Error in EFT Day Close Report");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            connectionProtocolCallback.onErrorCallback("Error in EFT Day Close Report");
                        }
                    }
                });
                break;
            case 50:
            case 51:
                // Ops 50 and 51 are refused at once; any other op apart from 48 is ignored and no
                // callback is made.
                connectionProtocolCallback.onErrorCallback("EFT Reports not supported");
                break;
            default:
                break;
        }
    }

    /**
     * AIDL listener stub whose handlers may run on binder threads when the remote service calls
     * them, so the callback and activity listener they reach get calls from off the main thread.
     */
    class TxnListener extends ITransactionListener.Stub {

        private TxnListener() {
        }

        @Override
        public void onResult(Bundle txResult) {
            Logger.i(TAG, "onTransactionResult: bundle={}", DebugUtil.bundleToString(txResult));
            String merchantReceipt = txResult.getString("S_RECEIPT_MERCHANT");
            String customerReceipt = txResult.getString("S_RECEIPT_CUSTOMER");

            // Only successful refunds get the footer, which is appended to the customer receipt
            // before that receipt is printed below.
            if (txResult.getBoolean("B_PROCESS_SUCCESS")) {
                if (mTransType == TransType.TransType_Refund) {
                    String footerMessage;
                    String langCode = txResult.getString("S_CUSTOMER_LANGUAGE");
                    try {
                        Resources resources;
                        if (langCode != null) {
                            // Updates the configuration of the context's Resources so that
                            // getString returns the footer in the customer's language; later
                            // lookups through the same Resources then use that language as well.
                            Locale locale = new Locale(langCode);

                            resources = context.getResources();
                            Configuration config = resources.getConfiguration();
                            config.setLocale(locale);
                            resources.updateConfiguration(config, resources.getDisplayMetrics());

                            footerMessage = resources.getString(R.string.refund_transaction_footer);
                        } else {
                            footerMessage = context.getString(R.string.refund_transaction_footer);
                        }


                    } catch (Exception e) {
                        // Any failure while localising falls back to the default-language footer,
                        // so a refund receipt still gets a footer.
                        e.printStackTrace();
                        footerMessage = context.getString(R.string.refund_transaction_footer);
                    }

                    customerReceipt += Format.FormatTextByWidth(footerMessage, 32); //appending language specific footer to refund receipt
                }
            }

            if (!StrUtil.isEmpty(merchantReceipt)) {
                // The merchant copy is final only when no customer copy follows, and the customer
                // copy, when present, is always final; with both present, the merchant copy goes
                // out with SO and the customer copy with FF.
                boolean isReprintForced = StrUtil.isEmpty(customerReceipt);
                printDocument(merchantReceipt, isReprintForced);
            }

            if (!StrUtil.isEmpty(customerReceipt)) {
                boolean isReprintForced = true;
                printDocument(customerReceipt, isReprintForced);
            }

            // Receipts are printed before the outcome is reported, so print callbacks arrive ahead
            // of trxComplete or trxFailed.
            if (txResult.getBoolean("B_PROCESS_SUCCESS")) {
                handleTransactionSuccess(txResult);
            } else {
                handleTransactionFailed(txResult);
            }
        }

        private void handleTransactionSuccess(Bundle txResult) {

            // Bundle.getInt returns 0 when the key is missing, which matches none of the types
            // below, so such a result reports nothing.
            Integer resultType = txResult.getInt("I_RESULT_TYPE");
            long transId = txResult.getLong("L_TRANS_ID");


            if (resultType == 82 || resultType == 83) {

                String resultTitle;
                String resultMsg;
                // Type 82 takes the track data field; type 83 joins full name, id code and
                // document number into three lines.
                if (resultType == 82) {

                    resultTitle = context.getString(R.string.customer_card_reader);
                    resultMsg = txResult.getString("S_TRACK2");
                } else {
                    String first_name = txResult.getString("S_FIRST_NAME");
                    String surname = txResult.getString("S_SURNAME");

                    String fullname = first_name + " " + surname;
                    String idcode = txResult.getString("S_ID_CODE");
                    String docnumber = txResult.getString("S_DOC_NUMBER");
                    resultTitle = context.getString(R.string.id_card_read);
                    resultMsg = String.format("%s\n%s\n%s", fullname, idcode, docnumber);
                }

            } else if (resultType == 80) {
                int pinTime = 0;

                // Records the id for a later reversal and reports completion with a PIN time of 0,
                // then tells the activity that the transaction succeeded, with an empty message.
                transactionSuccess(transId, pinTime);

                mListener.OnTransactionResult("", true);
            }
        }

        private void handleTransactionFailed(Bundle txResult) {

            String errMessage = txResult.getString("S_MESSAGE", "");
            String errMessageCustomer = txResult.getString("S_MESSAGE_CUSTOMER", "");

            // Both texts are kept only when both are non-empty and they differ, so "Declined" and
            // "Card declined" become "Declined\nCard declined"; otherwise the merchant message is
            // used alone, even if it is empty.
            if (!StrUtil.isEmpty(errMessage) && !StrUtil.isEmpty(errMessageCustomer) && !errMessage.equals(errMessageCustomer)) {
                errMessage = String.format("%s\n%s", errMessage, errMessageCustomer);
            }

            // Clears the reversal id and reports to the callback before the activity is told.
            transactionFailed(errMessage);
            mListener.OnTransactionResult(errMessage, false);
        }

        @Override
        public void onEvent(int eventId, Bundle eventData) {

            Logger.d(TAG, "onTransactionEvent ({})", String.valueOf(eventId));

            String message = eventData.getString("S_MESSAGE", "");
            String customerMessage = eventData.getString("S_MESSAGE_CUSTOMER", "");

            // Merged in the same way as failure messages, so each case below shows both texts
            // whenever they differ.
            if (!StrUtil.isEmpty(message) && !StrUtil.isEmpty(customerMessage) && !message.equals(customerMessage)) {
                message = String.format("%s\n%s", message, customerMessage);
            }

            switch (eventId) {
                case ITransactionListener.I_EVENT_USE_CARD:
                    Logger.i(TAG, "Use card");
                    // Each prompt to present a card turns back navigation on again; CARD_DETECTED
                    // turns it off.
                    mListener.SetCanNavigateBack(true);
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_USE_CLESS:
                    Logger.i(TAG, "Use CLESS");
                    mListener.SetCanNavigateBack(true);
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_USE_CHIP:
                    Logger.i(TAG, "Use CHIP");
                    mListener.SetCanNavigateBack(true);
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_USE_MAG:
                    Logger.i(TAG, "Use MAG");
                    mListener.SetCanNavigateBack(true);
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_CARD_PULLED_OUT:
                    Logger.i(TAG, "Card was removed");
                    break;
                case ITransactionListener.I_EVENT_PULLOUT_CARD:
                    Logger.i(TAG, "Remove card");
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_CARD_DETECTED:
                    Logger.i(TAG, "Card detected");
                    mListener.SetNotificationMessage(context.getString(R.string.please_wait));
                    // Back navigation stays off from detection until a later card prompt or an
                    // unknown event turns it back on.
                    mListener.SetCanNavigateBack(false);
                    break;
                case ITransactionListener.I_EVENT_CARD_ERROR:
                    Logger.i(TAG, "Card error: " + message);
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_AUTHORIZING_TRANSACTION:
                    Logger.i(TAG, "Authorizing transaction");
                    mListener.SetNotificationMessage(message);
                    // The progress bar shown here is hidden again at AUTHORIZING_FINISHED.
                    mListener.ShowAuthProgressBar(true);
                    break;
                case ITransactionListener.I_EVENT_AUTHORIZING_FINISHED:
                    Logger.i(TAG, "Authorizing finished");
                    mListener.SetNotificationMessage(context.getString(R.string.please_wait));
                    mListener.ShowAuthProgressBar(false);
                    break;
                case ITransactionListener.I_EVENT_PERFORM_CDCVM:
                    Logger.i(TAG, "CDCVM required");
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_PIN_VERIFIED:
                    Logger.i(TAG, "PIN verified");
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_PIN_ENTRY_CHANGED:
                    Logger.i(TAG, "PIN changed");
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_PIN_INCORRECT:
                    Logger.i(TAG, "PIN incorrect");
                    mListener.SetNotificationMessage(message);
                    break;
                case ITransactionListener.I_EVENT_PIN_DIALOG_SHOWN:
                // Both PIN dialog events open the same verification dialog, and PIN_DIALOG_CLOSED
                // hides it.
                case ITransactionListener.I_EVENT_PIN_DIALOG_SHOWN_FINAL:
                    Logger.i(TAG, "PIN dialog shown");
                    mListener.SetNotificationMessage(message);
                    mListener.ShowPinVerificationDialog(true);
                    break;
                case ITransactionListener.I_EVENT_PIN_DIALOG_CLOSED:
                    Logger.i(TAG, "PIN dialog closed");
                    mListener.SetNotificationMessage(context.getString(R.string.please_wait));
                    mListener.ShowPinVerificationDialog(false);
                    break;
                case ITransactionListener.I_EVENT_EMV_APP_SELECTED:
                    Logger.i(TAG, "EMV app selected");
                    // The please-wait text is added after a blank line, below the selected
                    // application's message.
                    mListener.SetNotificationMessage(message + "\n\n" + context.getString(R.string.please_wait));
                    break;
                default:
                    // Unrecognised events show their numeric id and turn back navigation on.
                    mListener.SetCanNavigateBack(true);
                    mListener.SetNotificationMessage("Unknown event = " + eventId);
                    break;
            }

        }
    }

    /* Activity listener that gets callbacks from the activity lifecycle
  *
  */
    public TransactionProcessActivity.ActivityEventsListener mListener;

    public static ConnectionProtocol getInstance() {
        // Null until the first instance is constructed.
        return mInstance;
    }

    public void setListener(TransactionProcessActivity.ActivityEventsListener aListener) {
        // onEvent, cancel and the result handlers use this listener without checking it, so it
        // must be set before a transaction starts.
        mListener = aListener;
    }


    @Override
    public void setup(ConnectionProtocolCallback connectionProtocolCallback) {
        // Must run before connect or any request, because every outcome is reported through this
        // callback.
        this.connectionProtocolCallback = connectionProtocolCallback;
    }

}
