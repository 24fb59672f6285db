/*
 * Wraps a payment SDK for the app. connect creates the SDK and loads the saved totals group id,
 * reconnect initializes it with the commerce listener, and login opens a session; after that,
 * payments, voids and camera barcode scans are requested through it. Results arrive later in the
 * commerce listener callbacks, which print receipts wrapped to 32 columns, report success or
 * failure to trnListener and end the session. The transaction manager state is mirrored into an
 * observable field, and a LOGGED_IN update after connect tells trnListener the terminal is ready.
 * The totals group id is kept in a file on external storage and goes up by one after each group
 * totals report when groupTotalsEnabled is set.
 */
package com.belvinia.psdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.databinding.ObservableField;

import com.belvinia.androidlib.File.Utils;
import com.belvinia.androidlib.ui.Toaster;
import com.solralio.payment_sdk.AmountAdjustedEvent;
import com.solralio.payment_sdk.AmountAdjustedEventResponse;
import com.solralio.payment_sdk.AmountTotals;
import com.solralio.payment_sdk.AuthorizationResult;
import com.solralio.payment_sdk.CommerceEvent;
import com.solralio.payment_sdk.CommerceListenerAdapter;
import com.solralio.payment_sdk.Decimal;
import com.solralio.payment_sdk.LoginCredentials;
import com.solralio.payment_sdk.NotificationEvent;
import com.solralio.payment_sdk.NotificationType;
import com.solralio.payment_sdk.Payment;
import com.solralio.payment_sdk.PaymentCompletedEvent;
import com.solralio.payment_sdk.PaymentSdk;
import com.solralio.payment_sdk.PrintEvent;
import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.payment_sdk.PsdkLogLevel;
import com.solralio.payment_sdk.Receipt;
import com.solralio.payment_sdk.ReceiptType;
import com.solralio.payment_sdk.ReconciliationEvent;
import com.solralio.payment_sdk.ReconciliationsListEvent;
import com.solralio.payment_sdk.ScannerBarcodeFormatEnum;
import com.solralio.payment_sdk.ScannerListener;
import com.solralio.payment_sdk.Status;
import com.solralio.payment_sdk.TransactionEvent;
import com.solralio.payment_sdk.TransactionManager;
import com.solralio.payment_sdk.TransactionManagerState;
import com.solralio.payment_sdk.TransactionQueryEvent;
import com.solralio.payment_sdk.TransactionType;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import res.Strings;

import com.belvinia.androidlib.Interfaces.BarcodeScannerListener;

import device.DeviceHelper;

/**
 * connect must run before login, startPayment2, launchScanner, startVoid or reconnect, since they
 * use sdk and context. trnListener must be set before any SDK event arrives, because the callbacks
 * call it directly.
 */
public class PsdkHandler {


    /**
     * Payment SDK instance.
     */
    public PaymentSdk sdk;

    /**
     * Gets one onScan call per scanner event, so it must be set through setListener before
     * launchScanner.
     */
    private BarcodeScannerListener listener;
    /**
     * Starts as UNKNOWN and connect resets it to UNKNOWN; after that it changes only through
     * setState, called from the SDK callbacks.
     */
    final ObservableField<TransactionManagerState> state = new ObservableField<>(TransactionManagerState.UNKNOWN);
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Stays null until the first handleStatus call caches it; refreshState treats null as UNKNOWN.
     */
    TransactionManager transactionManager = null;
    /**
     * Passed unchanged to initializeFromValues on each reconnect.
     */
    HashMap<String, String> initValues = new HashMap<>();

    /**
     * SDK settings.
     */
    HashMap<String, String> settings = new HashMap<>();

    /**
     * Is PSDK initialized.
     */
    public boolean initialized = false;

    /**
     * Is HTML receipts enabled in the PSDK.
     */
    public boolean htmlReceipts = false;

    /**
     * Is group totals enabled in the PSDK.
     */
    public boolean groupTotalsEnabled;

    /**
     * Totals group id.
     */
    public String groupId = "0";


    /**
     * Taken from the most recent completed payment event and copied onto the next void request; it
     * is null when that event carried no payment.
     */
    private String appSpecificData;

    /**
     * Set by connect; used to create the SDK and to reach resources for toasts, strings and
     * display metrics.
     */
    private Context context;

    /**
     * Device connection helper.
     */
    private ConnectionHelper connectionHelper;

    /**
     * Receives the receipts to print, the messages and the results; set through
     * PsdkService.setTrnListener.
     */
    ConnectionProtocol.TrnListener trnListener;

    /**
     * Uses ceiling division for the chunk count, e.g. length 70 with chunkLength 32 gives 70/32 =
     * 2 plus one for the remainder 6, so 3 chunks: 0–32, 32–64 and 64–70. An empty source gives an
     * empty array, and a chunkLength of 0 throws ArithmeticException.
     */
    private String[] splitChunks(String source, int chunkLength) {
        String[] ret = new String[(source.length() % chunkLength == 0 ? source.length() / chunkLength : source.length() / chunkLength + 1)];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = source.substring(i * chunkLength, Math.min(source.length(), (i + 1) * chunkLength));
        }
        return ret;
    }

    /**
     * A null manager gives UNKNOWN. A manager that reports UNKNOWN is shown as NOT_LOGGED_IN, and
     * any other reported state is passed through as is.
     */
    private void refreshState() {
        TransactionManagerState state2 = TransactionManagerState.UNKNOWN;
        if (transactionManager != null) {
            final TransactionManagerState current = transactionManager.getState();
            if (current != state2) {
                state2 = current;
            } else {
                state2 = TransactionManagerState.NOT_LOGGED_IN;
            }
        }

        setState(state2);
    }

    private void setState(final TransactionManagerState transactionManagerState) {
        Log.d("PsdkHandler", "Update state " + state.get() + " to " + transactionManagerState.name());
        // Compares by name and fires on every LOGGED_IN update, repeated ones included, but only
        // once connect has set initialized.
        if (transactionManagerState.name().equals("LOGGED_IN") && initialized) {
            Toaster.ShowShort(this.context, this.context.getResources().getString(Strings.loggedIn));
            trnListener.onTerminalReady();
        }
        // The field is set after the listener is told, so observers see LOGGED_IN only after
        // onTerminalReady has run.
        state.set(transactionManagerState);
    }

    /**
     * Rebuilds the text line by line; every output line ends with a newline. For example "  abc
     * \n\nde" at width 32 becomes "abc\nde\n".
     */
    private String wrapText(final String text, int wrapAt) {
        final StringBuilder sb = new StringBuilder();

        for (String line : text.split("\n")) {
            if (!line.isEmpty()) {
                // The line is trimmed before its length is checked, so leading and trailing spaces
                // never count toward the width. A line of only spaces trims to empty and is
                // dropped by the check below.
                if ((line = line.trim()).length() > wrapAt) {
                    for (final String packet : splitChunks(line, wrapAt)) {
                        sb.append(packet).append('\n');
                    }
                } else if (line.length() > 0) {
                    sb.append(line).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /**
     * The same text, e.g. "Received event X with status 0. msg", goes both to the log and to
     * displayMessage.
     */
    private void logEvent(final int status, final String eventType, final String message) {
        String messageOutput = "Received event " +
                eventType +
                " with status " +
                status + ". " +
                message;

        Log.i("PsdkHandler", messageOutput);

        trnListener.displayMessage(messageOutput);
    }

    private String getStorageDir(String directory) {
        // The directory is joined to the storage root without a separator, so callers pass it with
        // a leading slash.
        File logDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + directory);

        if (!logDirectory.exists())
            logDirectory.mkdirs();

        return logDirectory.getAbsolutePath();
    }

    /**
     * Handed to the SDK by initScanListener in launchScanner.
     */
    final ScannerListener scannerListener = (eventName, attributes) -> onScannerEvent(eventName, attributes);

    /**
     * Only a barcode-detected event that carries the barcode attribute gives a non-empty string;
     * any other scanner event still reaches the listener, with "".
     */
    private void onScannerEvent(String eventName, HashMap attributes) {

        String barcode = "";
        if ("com.solralio.peripherals.STATUS_BARCODE_DETECTED".equals(eventName)) {
            if (attributes.containsKey("com.solralio.peripherals.ATTRIBUTE_BARCODE")) {
                barcode = (String) attributes.get("com.solralio.peripherals.ATTRIBUTE_BARCODE");
            }
            if (attributes.containsKey("com.solralio.peripherals.ATTRIBUTE_BARCODE_FORMAT")) {
                String barcodeFormat = (String) attributes.get("com.solralio.peripherals.ATTRIBUTE_BARCODE_FORMAT");
            }
        }
        listener.onScan(barcode);
    }

    /**
     * Handles the receipts after a payment is complete
     *
     * @param payment            Object
     * @param authorizationResult Object
     * @param message            String
     */
    private void handlePaymentResult(final Payment payment, final AuthorizationResult authorizationResult, final String message) {

        // Approved results print a single receipt, preferring the customer copy and falling back
        // to the merchant copy, then report success. Declined, cancelled and timed-out results
        // print only a customer copy if one exists, then report failure.
        switch (authorizationResult) {
            case REFUNDED:
            case VOIDED:
            case AUTHORIZED:
            case AUTHORIZED_EXTERNALLY: {
                final HashMap<ReceiptType, Receipt> receiptList = payment.getReceipts();
                Receipt merchantReceipt = receiptList.get(ReceiptType.MERCHANT);
                Receipt customerReceipt = receiptList.get(ReceiptType.CUSTOMER);

                // Whether a receipt exists is judged by its plain text, even when htmlReceipts
                // makes the HTML form the one printed.
                if (customerReceipt != null && customerReceipt.getAsPlainText() != null) {
                    String warnings = wrapText(htmlReceipts ? customerReceipt.getAsHtml() : customerReceipt.getAsPlainText(), 32);
                    boolean hasSignatureImage = customerReceipt.getAsHtml().contains("signature_image");
                    // The third argument is true for the customer copy here and false for the
                    // merchant copy below.
                    trnListener.printDocument(warnings, true, true);
                } else if (merchantReceipt != null && merchantReceipt.getAsPlainText() != null) {
                    String warnings = wrapText(htmlReceipts ? merchantReceipt.getAsHtml() : merchantReceipt.getAsPlainText(), 32);
                    boolean hasSignatureImage = merchantReceipt.getAsHtml().contains("signature_image");
                    trnListener.printDocument(warnings, true, false);
                }

                final Decimal gratuity = payment.getAmounts().getGratuity();
                int gratuityCents = 0;
                if (gratuity != null) {
                    // Converts to whole cents by multiplying by 100 and truncating, e.g. 2.50
                    // gives 250 and 2.505 also gives 250.
                    gratuityCents = gratuity.toBigDecimal().multiply(new BigDecimal(100)).intValue();
                }
                final String paymentId = payment.getPaymentId();
                trnListener.transactionSuccess(paymentId, gratuityCents);
                break;
            }
            case VOID_DECLINED:
            case REFUND_DECLINED:
            case CANCELLED_EXTERNALLY:
            case DECLINED:
            case DEVICE_CANCELLED:
            case USER_CANCELLED:
            case HOST_RESPONSE_TIMEOUT: {
                final Receipt customerReceipt = payment.getReceipts().get(ReceiptType.CUSTOMER);

                if (customerReceipt != null && customerReceipt.getAsPlainText() != null) {
                    String warnings = wrapText(htmlReceipts ? customerReceipt.getAsHtml() : customerReceipt.getAsPlainText(), 32);
                    trnListener.printDocument(warnings, true, true);
                }
                trnListener.transactionFailed(message);
                break;
            }
            // Any other authorization result prints nothing and calls neither transactionSuccess
            // nor transactionFailed.
            default:

                break;
        }
    }

    /**
     * Needs a live sdk, because tearDown is called on it. After the fields are nulled, the next
     * connect creates a fresh SDK.
     */
    public void disconnect() {
        if (connectionHelper != null) {
            connectionHelper.close();
        }
        connectionHelper = null;
        Log.i("PsdkHandler", "PSDK connection closed");
        sdk.tearDown();
        sdk = null;
    }

    /**
     * Creates an SDK and sets up its debug logging only when none exists, otherwise it reuses the
     * current one. It does not initialize the SDK; reconnect does that.
     */
    public void connect(Context c) {
        Log.i("PsdkHandler", "Create PSDK");
        context = c;

        state.set(TransactionManagerState.UNKNOWN);

        if (sdk == null) {

            sdk = PaymentSdk.create(context);

            sdk.configureLogFile(getStorageDir("/miniPOS/PSDK/Logs") + "/psdk.log", 2048L);

            sdk.configureLogLevel(PsdkLogLevel.LOG_DEBUG);

        }

        // On an unsupported device connectionHelper keeps its previous value, which is null after
        // disconnect.
        if (DeviceHelper.isSupported())
            connectionHelper = new ConnectionHelper(context);


        // Loaded before initialized is set, so the first payment after connect already uses the
        // persisted group.
        groupId = loadLastGroupId();

        initialized = true;

    }

    /**
     * Called by handleCommerceEvent and handlePaymentCompletedEvent to close the session once an
     * event has been handled.
     */
    void endSession2() {
        Log.i("PsdkHandler", "EndSession");
        sdk.getTransactionManager().endSession();
    }

    public void login() {
        Log.i("PsdkHandler", "Login");
        final LoginCredentials loginCredentials = LoginCredentials.createWith2("miniPOS", null, null, null);

        sdk.getTransactionManager().loginWithCredentials(loginCredentials);

        // With htmlReceipts on, connectionHelper must exist here, so connect must have run on a
        // supported device.
        if (htmlReceipts)
            connectionHelper.onLogin();
    }

    /**
     * Subtotal and tax are sent as zero and the total includes the cashback, e.g. amount 10.00
     * with cashback 5.00 sends total 15.00 and cashback 5.00. The outcome arrives later through
     * handlePaymentCompletedEvent.
     */
    public void startPayment2(double amount, double cashback, TransactionType transactionType) {
        Log.i("PsdkHandler", "Payment");

        final Payment payment = Payment.create();

        final AmountTotals amounts = payment.getRequestedAmounts();

        //Payment amount (without tax)
        amounts.setSubtotal(new Decimal(0.0));

        //Tax amount
        amounts.setTax(new Decimal(0.0));

        //Total amount (amount + cashback)
        amounts.setTotal(new Decimal(amount + cashback));
        //Set the cashback amount
        amounts.setCashback(new Decimal(cashback));

        //Set the transaction type
        payment.setTransactionType(transactionType);

        payment.setTotalsGroupId(String.valueOf(groupId));

        sdk.getTransactionManager().startPayment(payment);
    }

    public void reconnect() {
        Log.i("PsdkHandler", "Reconnect");

        // Does nothing until connect has run. Without HTML receipts, it first points the SDK back
        // at the last known device, if any, before initializing.
        if (initialized) {
            if (!htmlReceipts) {
                final PsdkDeviceInformation deviceInformation = sdk.getDeviceInformation();
                if (deviceInformation != null)
                    sdk.UseDevice(deviceInformation, false);
            }
            // Registers commerceListener; the status of this initialization then comes back
            // through handleStatus.
            sdk.initializeFromValues(commerceListener, initValues);
        }
    }

    public void launchScanner(final Activity activity) {
        Log.i("PsdkHandler", "Launching Barcode Scanner");

        // Only the map's values are used, so the format list always holds all eight formats, in
        // HashMap iteration order.
        final HashMap<String, ScannerBarcodeFormatEnum> barcodeFormatMap = new HashMap<>();
        barcodeFormatMap.put("prefs_code_93", ScannerBarcodeFormatEnum.CODE93);
        barcodeFormatMap.put("prefs_upc_a", ScannerBarcodeFormatEnum.UPCA);
        barcodeFormatMap.put("prefs_upc_e", ScannerBarcodeFormatEnum.UPCE);
        barcodeFormatMap.put("prefs_code_128", ScannerBarcodeFormatEnum.CODE128);
        barcodeFormatMap.put("prefs_ean_13", ScannerBarcodeFormatEnum.EAN13);
        barcodeFormatMap.put("prefs_code_39", ScannerBarcodeFormatEnum.CODE39);
        barcodeFormatMap.put("prefs_qr_code", ScannerBarcodeFormatEnum.QRCODE);
        barcodeFormatMap.put("prefs_ean_8", ScannerBarcodeFormatEnum.EAN8);
        final List<ScannerBarcodeFormatEnum> barcodeFormats = new ArrayList<>();
        for (final Map.Entry<String, ScannerBarcodeFormatEnum> entry : barcodeFormatMap.entrySet()) {
            barcodeFormats.add(entry.getValue());
        }

        //add scanner listener
        sdk.initScanListener(scannerListener);

        final HashMap<String, Object> config = new HashMap<>();

        //set the scan area on screen
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Keeps the middle 80% of the screen by insetting 10% on each side, e.g. on 1080×1920 the
        // area is Rect(108, 192, 972, 1728).
        config.put("com.solralio.peripherals.ATTRIBUTE_SCAN_AREA_LIMIT", new Rect(
                (int) (metrics.widthPixels * .1f),
                (int) (metrics.heightPixels * .1f),
                (int) (metrics.widthPixels * .9f),
                (int) (metrics.heightPixels * .9f)));

        //set the camera direction front/back
        config.put("com.solralio.peripherals.ATTRIBUTE_SET_DIRECTION", 2);

        //play sound when a barcode is scanned
        config.put("com.solralio.peripherals.ATTRIBUTE_PLAY_SOUND", true);

        //set the current activity as parent
        config.put("com.solralio.peripherals.ATTRIBUTE_DISPLAY_FEED_PARENT", activity);

        //scan one time
        config.put("com.solralio.peripherals.ATTRIBUTE_CONTINUOUS_SCAN", false);

        //activate flash light
        config.put("com.solralio.peripherals.ATTRIBUTE_ACTIVATE_LIGHT", true);

        //decode only the barcodes in the format list
        config.put("com.solralio.peripherals.ATTRIBUTE_SCANNING_FORMATS", barcodeFormats.size() != 0 ?
                barcodeFormats.toArray(new ScannerBarcodeFormatEnum[barcodeFormats.size()]) :
                (new ScannerBarcodeFormatEnum[]{ScannerBarcodeFormatEnum.UPCA, ScannerBarcodeFormatEnum.UPCE,
                        ScannerBarcodeFormatEnum.QRCODE}));

        //call the scanner with the configuration set above
        sdk.startBarcodeScanner(config);
    }

    /**
     * The void request carries no amount, only the app data from the last completed payment and
     * the current group id; its result arrives through the callbacks.
     */
    public void startVoid() {
        Log.i("PsdkHandler", "Start Void");
        final Payment payment = Payment.create();
        payment.setAppSpecificData(appSpecificData);
        payment.setTotalsGroupId(String.valueOf(groupId));
        sdk.getTransactionManager().processVoid(payment);
    }

    //Listener for payment events
    private CommerceListenerAdapter commerceListener = new CommerceListenerAdapter() {

        // Commerce events that are not handled elsewhere are only logged, then the session is
        // ended.
        @Override
        public void handleCommerceEvent(final CommerceEvent event) {

            int status = event.getStatus();
            Log.i("PsdkHandler", "handleCommerceEvent: " + event.getType() + " : " + sdk.getTransactionManager().getState());
            PsdkHandler.this.endSession2();
        }

        // Replies at once with the response the event itself generates, with no input from the
        // app.
        @Override
        public void handleAmountAdjustedEvent(final AmountAdjustedEvent event) {
            Log.i("PsdkHandler", "handleAmountAdjustedEvent");
            sdk.getTransactionManager().sendEventResponse(AmountAdjustedEventResponse.asCommerceResponse(event.generateAmountAdjustedEventResponse()));
        }

        // When the status is not 0, it blocks the calling thread for 3 seconds; for status -30 or
        // -5 it then tears down the SDK and reports a disconnect. In every case it finishes by
        // mirroring the manager state.
        @Override
        public void handleTransactionEvent(final TransactionEvent event) {

            int status = event.getStatus();
            Log.i("PsdkHandler", "handleTransactionEvent: " + event.getType() + " : " + sdk.getTransactionManager().getState());
            if (0 != status) {

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (-30 == status || -5 == status) {
                    sdk.tearDown();
                    trnListener.onTerminalDisconnected();
                }
            }

            PsdkHandler.this.setState(sdk.getTransactionManager().getState());
        }

        @Override
        public void handlePaymentCompletedEvent(final PaymentCompletedEvent event) {

            Log.i("PsdkHandler", "handlePaymentCompletedEvent: " + event.getType() + " : " + sdk.getTransactionManager().getState());

            // Captured before any checks, so a failed event also overwrites the value, possibly
            // with null.
            appSpecificData = event.getPayment() != null ? event.getPayment().getAppSpecificData() : null;

            // Any event type other than the two completion types counts as a failure, whatever its
            // status.
            if (!"TRANSACTION_PAYMENT_COMPLETED".equals(event.getType()) && !"TRANSACTION_ENDED".equals(event.getType())) {
                final String message = event.getMessage();
                trnListener.transactionFailed(message);
            } else {

                if (0 != event.getStatus()) {
                    final String message = event.getMessage();
                    trnListener.transactionFailed(message);
                } else {
                    final Payment payment = event.getPayment();

                    // A success event with no payment reports nothing, but the session is still
                    // ended below.
                    if (payment != null) {
                        AuthorizationResult authorizationResult = payment.getAuthResult();

                        PsdkHandler.this.handlePaymentResult(payment, authorizationResult, event.getMessage());
                    }
                }
            }
            // The session of the payment ends with its result.
            PsdkHandler.this.endSession2();
        }

        // Answers a transaction query. A miss reports failure. On a hit only the first payment is
        // used, and it goes through the same receipt and result path as a live payment.
        @Override
        public void handleTransactionQueryEvent(final TransactionQueryEvent event) {
            Log.i("PsdkHandler", "handleLastTransactionQueryEvent: " + event.getType() + " : " + sdk.getTransactionManager().getState());

            if (!event.foundPayments()) {
                Log.i("PsdkHandler", "handleLastTransactionQueryEvent: Transaction Not Found");
                trnListener.transactionFailed(event.getMessage());
            } else {
                Payment payment;
                // Relies on foundPayments meaning the list has at least one element.
                payment = event.getPayments().get(0);
                if (payment != null) {
                    AuthorizationResult authResult = payment.getAuthResult();
                    Log.i("PsdkHandler", "Payment[0]" +
                            "\nPayment ID : " + payment.getPaymentId() +
                            "\nAuth Code : " + payment.getAuthCode() +
                            "\nInvoice : " + payment.getInvoice() +
                            "\nAmount : " + payment.getPaymentAmount().toString() +
                            "\nAuthorisation result : " + authResult.toString() +
                            "\n-------------------------------------------");

                    PsdkHandler.this.handlePaymentResult(payment, authResult, event.getMessage());
                }
            }
        }

        // Print events are only logged.
        @Override
        public void handlePrintEvent(final PrintEvent event) {
            Log.i("PsdkHandler", "handlePrintEvent: " + event.getType() + " : " + sdk.getTransactionManager().getState());
        }

        // Caches the transaction manager on every status. A success with code 0 sets UNKNOWN;
        // error and teardown show a toast and set UNKNOWN. Initialization with code 0, a success
        // with a non-zero code and any other type end in refreshState.
        @Override
        public void handleStatus(final Status status) {
            PsdkHandler.this.transactionManager = sdk.getTransactionManager();

            int code = status.getStatus();

            switch (status.getType()) {
                case "STATUS_SUCCESS":
                    if (code == 0) {
                        PsdkHandler.this.setState(TransactionManagerState.UNKNOWN);
                        return;
                    }
                    break;
                case "STATUS_ERROR":
                case "STATUS_TEARDOWN":
                    Toaster.ShowShort(PsdkHandler.this.context, PsdkHandler.this.context.getResources().getString(Strings.connectionLost));
                    PsdkHandler.this.setState(TransactionManagerState.UNKNOWN);
                    return;
                case "STATUS_INITIALIZED":
                    if (code == 0) {
                        // Falls through to refreshState, which turns a manager state of UNKNOWN
                        // into NOT_LOGGED_IN.
                        break;
                    }

                    // On this path the SDK is torn down, initialized stays true and the state is
                    // left unchanged, so a later reconnect still runs.
                    if (-30 == code || -5 == code) {
                        PsdkHandler.this.sdk.tearDown();
                        Toaster.ShowShort(PsdkHandler.this.context, PsdkHandler.this.context.getResources().getString(Strings.connectionLost));
                        PsdkHandler.this.initialized = true;
                        return;
                    }

                    PsdkHandler.this.setState(TransactionManagerState.UNKNOWN);
                    return;
            }

            PsdkHandler.this.refreshState();
        }

        // Status -5 tears down the SDK and reports a disconnect. REMOVE_CARD forwards the SDK's
        // message, WAITING_FOR_SIGNATURE shows a localized text, and other notifications are only
        // logged.
        @Override
        public void handleNotificationEvent(final NotificationEvent event) {

            //show event message
            Log.i("PsdkHandler", "Received event " + event.getType() +
                    " with type " + event.getNotificationType() + ". " + event.getMessage());

            if (event.getStatus() == -5) {
                sdk.tearDown();
            }

            if (event.getStatus() == -5) {
                Toaster.ShowShort(PsdkHandler.this.context, PsdkHandler.this.context.getResources().getString(Strings.connectionLost));
                trnListener.onTerminalDisconnected();
            } else if (event.getNotificationType() == NotificationType.REMOVE_CARD) {
                trnListener.displayMessage(event.getMessage());
            } else if (event.getNotificationType() == NotificationType.WAITING_FOR_SIGNATURE) {
                final String tipsString = PsdkHandler.this.context.getResources().getString(Strings.waitingForSignature);
                trnListener.displayMessage(tipsString);
            }
        }

        @Override
        public void handleReconciliationsListEvent(final ReconciliationsListEvent event) {
            // Reconciliation list events are only logged and shown.
            PsdkHandler.this.logEvent(event.getStatus(), event.getType(), event.getMessage());
        }

        @Override
        public void handleReconciliationEvent(final ReconciliationEvent event) {

            PsdkHandler.this.logEvent(event.getStatus(), event.getType(), event.getMessage());

            String command = "";
            final Receipt receipt = event.getReport();

            // The command name is only logged. GroupTotalsEvent moves the group id on by one, e.g.
            // "4" to "5", and saves it, so later payments and voids use the new group. The stored
            // id must parse as a decimal integer, or parseInt throws.
            switch (event.getType()) {
                case "ReconciliationEvent":
                    command = "Reconcile";
                    Log.i("PsdkHandler", command);
                    break;
                case "ActiveTotalsEvent":
                    Log.i("PsdkHandler", command = "Active Totals");
                    break;
                case "GroupTotalsEvent":
                    if (PsdkHandler.this.groupTotalsEnabled) {
                        groupId = String.valueOf(Integer.parseInt(groupId) + 1);
                        PsdkHandler.this.saveLastGroupId();
                    }
                    break;
            }

            // The report is printed with the third argument false, the same as a merchant copy.
            // getAsPlainText must not return null here, since isEmpty is called on it.
            if (receipt != null && !receipt.getAsPlainText().isEmpty()) {
                final String report = wrapText(htmlReceipts ? receipt.getAsHtml() : receipt.getAsPlainText(), 32);
                trnListener.printDocument(report, true, false);
            }

            final String message = event.getMessage();
            // On success the event message goes in the slot that payments use for the payment id,
            // with a gratuity of 0.
            if (event.getStatus() == 0) {
                trnListener.transactionSuccess(message, 0);
            } else {
                trnListener.transactionFailed(message);
            }
        }
    };

    /**
     * Returns the file's text as read, or "0" when readFileText returns null.
     */
    private String loadLastGroupId() {
        String gId = Utils.readFileText(getStorageDir("/miniPOS/PSDK/GroupId") + "/lastGroupId.text");

        if (gId == null)
            gId = "0";

        return gId;
    }

    private void saveLastGroupId() {
        // Overwrites the file with the id's bytes in the default charset. flush and then sync push
        // the bytes to storage before the stream closes.
        try (final FileOutputStream fileOutputStream = new FileOutputStream(new File(getStorageDir("/miniPOS/PSDK/GroupId") + "/lastGroupId.text"))) {
            fileOutputStream.write(groupId.getBytes());
            fileOutputStream.flush();
            fileOutputStream.getFD().sync();
        } catch (Exception e) {
            // A failed write is only logged; the in-memory groupId keeps its new value.
            e.printStackTrace();
            Log.d("PsdkHandler", "Could not save last group id.");
        }
    }

    /**
     * Replaces any earlier listener, so only the last one set gets scan results.
     */
    public void setListener(final BarcodeScannerListener listener) {
        this.listener = listener;
    }
}
