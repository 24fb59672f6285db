// Stand-in for the native payment core libPaymentSdk and the card terminal behind it (NativeShadows gives the JNI proxies this behaviour).
package paymentcore;

import android.util.Log;

import com.solralio.payment_sdk.AmountTotals;
import com.solralio.payment_sdk.AuthorizationResult;
import com.solralio.payment_sdk.CommerceListener2;
import com.solralio.payment_sdk.CommerceResponse;
import com.solralio.payment_sdk.Decimal;
import com.solralio.payment_sdk.LocalizedStringEnum;
import com.solralio.payment_sdk.NotificationType;
import com.solralio.payment_sdk.Payment;
import com.solralio.payment_sdk.PaymentDeviceState;
import com.solralio.payment_sdk.PlatformContextInterface;
import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.payment_sdk.PsdkLogLevel;
import com.solralio.payment_sdk.Receipt;
import com.solralio.payment_sdk.ReceiptType;
import com.solralio.payment_sdk.ReportManager;
import com.solralio.payment_sdk.Status;
import com.solralio.payment_sdk.TransactionManager;
import com.solralio.payment_sdk.TransactionManagerState;
import com.solralio.payment_sdk.TransactionType;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * The core keeps its objects by native handle, calls the listeners back on a thread of its own
 * (as the native library does), approves a payment up to APPROVAL_LIMIT, waits CARD_READ_MS for
 * the card, lowers a cashback above CASHBACK_LIMIT (AmountAdjustedEvent), keeps a journal for
 * void, totals, day close and the last-transaction query, and prints the receipts from the payment.
 */
public final class PaymentCore {
    static final BigDecimal APPROVAL_LIMIT = new BigDecimal("500.00");
    static final BigDecimal CASHBACK_LIMIT = new BigDecimal("50.00");
    static final long CARD_READ_MS = 300;

    // ---- native objects by handle ----
    private static final AtomicLong nextRef = new AtomicLong(1);
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    static <T> T get(long ref) {
        return (T) objects.get(ref);
    }

    /** A new JNI proxy of the given API class, its handle bound to state. */
    static <T> T proxy(Class<T> api, Object state) {
        long ref = nextRef.getAndIncrement();
        objects.put(ref, state);
        try {
            Class<?> proxyClass = Class.forName(api.getName() + "$CppProxy", true, api.getClassLoader());
            return api.cast(ReflectionHelpers.callConstructor(proxyClass, ClassParameter.from(long.class, ref)));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- logging ----
    private static String logFile;
    private static PsdkLogLevel logLevel = PsdkLogLevel.LOG_INFO;

    static boolean configureLogFile(String path, long sizeKb) {
        logFile = path;
        log(PsdkLogLevel.LOG_INFO, "log file " + path + " (" + sizeKb + " kB)");
        return true;
    }

    static void configureLogLevel(PsdkLogLevel level) {
        logLevel = level;
    }

    static void log(PsdkLogLevel level, String line) {
        Log.println(Log.INFO, "PaymentCore", line);
        if (logFile == null || level.ordinal() < logLevel.ordinal()) return;
        try (FileWriter w = new FileWriter(logFile, true)) {
            w.write(level + " " + line + "\n");
        } catch (IOException e) {
            Log.w("PaymentCore", "cannot write " + logFile);
        }
    }

    // ---- states of the objects ----
    static final class Event {
        String type;
        int status;
        String message;
        Payment payment;
        Receipt report;
        NotificationType notificationType;
        ArrayList<Payment> payments;
        Amounts adjusted;
        Pay adjustedPayment;

        Event(String type, int status, String message) {
            this.type = type;
            this.status = status;
            this.message = message;
        }
    }

    static final class Amounts {
        Decimal subtotal, tax, total, cashback, gratuity;
    }

    static final class Pay {
        TransactionType transactionType = TransactionType.PAYMENT;
        String totalsGroupId;
        String appSpecificData;
        AmountTotals requested;
        Amounts requestedState;
        AmountTotals amounts;
        AuthorizationResult authResult;
        String paymentId, authCode, invoice;
        final HashMap<ReceiptType, Receipt> receipts = new HashMap<>();
        Payment self;
        boolean voided;

        BigDecimal total() {
            return requestedState == null || requestedState.total == null ? BigDecimal.ZERO : requestedState.total.toBigDecimal();
        }

        BigDecimal cashback() {
            return requestedState == null || requestedState.cashback == null ? BigDecimal.ZERO : requestedState.cashback.toBigDecimal();
        }
    }

    static final class ReceiptText {
        final String plain, html;

        ReceiptText(String plain) {
            this.plain = plain;
            this.html = "<html><body><pre>" + plain + "</pre></body></html>";
        }
    }

    static final class Query {
        boolean last;
    }

    static final class Login {
        final String user;

        Login(String user) {
            this.user = user;
        }
    }

    // ---- one core (PaymentSdkInterface) with its terminal ----
    final PlatformContextInterface platform;
    final List<CommerceListener2> listeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "PaymentCore");
        t.setDaemon(true);
        return t;
    });
    final TransactionManager transactionManager;
    final ReportManager reportManager;
    private PsdkDeviceInformation usedDevice;
    private String terminalAddress;
    private TransactionManagerState state = TransactionManagerState.UNKNOWN;
    private Pay pending;
    private ScheduledFuture<?> cardRead;
    private final List<Pay> journal = new ArrayList<>();
    private Pay last;
    private int counter;

    PaymentCore(PlatformContextInterface platform) {
        this.platform = platform;
        this.transactionManager = proxy(TransactionManager.class, this);
        this.reportManager = proxy(ReportManager.class, this);
    }

    String text(LocalizedStringEnum id) {
        return platform.GetLocalizedString(id);
    }

    /** Calls each listener on the core's thread. */
    private void dispatch(Consumer<CommerceListener2> call) {
        thread.execute(() -> {
            try {
                for (CommerceListener2 l : listeners) call.accept(l);
            } catch (RuntimeException e) {
                log(PsdkLogLevel.LOG_ERROR, "listener failed: " + e);
            }
        });
    }

    void sendStatus(String type, int code, String message) {
        Status s = proxy(Status.class, new Event(type, code, message));
        dispatch(l -> l.handleStatus(s));
    }

    private void sendTransactionEvent(String type, int code, String message) {
        com.solralio.payment_sdk.TransactionEvent e = proxy(com.solralio.payment_sdk.TransactionEvent.class, new Event(type, code, message));
        dispatch(l -> l.handleTransactionEvent(e));
    }

    private void sendNotification(NotificationType type, LocalizedStringEnum message) {
        Event state = new Event("NOTIFICATION_EVENT", 0, text(message));
        state.notificationType = type;
        com.solralio.payment_sdk.NotificationEvent e = proxy(com.solralio.payment_sdk.NotificationEvent.class, state);
        dispatch(l -> l.handleNotificationEvent(e));
    }

    private void sendPaymentCompleted(Pay pay, int code, String message) {
        Event state = new Event("TRANSACTION_PAYMENT_COMPLETED", code, message);
        state.payment = pay.self;
        com.solralio.payment_sdk.PaymentCompletedEvent e = proxy(com.solralio.payment_sdk.PaymentCompletedEvent.class, state);
        dispatch(l -> l.handlePaymentCompletedEvent(e));
    }

    private Status result(boolean ok, String message) {
        return proxy(Status.class, new Event(ok ? Status.STATUS_SUCCESS : Status.STATUS_ERROR, ok ? 0 : -1, message));
    }

    // ---- PaymentSdkInterface ----
    synchronized void useDevice(PsdkDeviceInformation device) {
        usedDevice = device;
        if (device != null && device.getAddress() != null)
            platform.StoreValue(PsdkDeviceInformation.DEVICE_ADDRESS_KEY, device.getAddress());
    }

    synchronized void initialize(CommerceListener2 listener, HashMap<String, String> values) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        String address = values == null ? null : values.get(PsdkDeviceInformation.DEVICE_ADDRESS_KEY);
        if (address == null && usedDevice != null) address = usedDevice.getAddress();
        if (address == null) address = platform.GetStoredValue(PsdkDeviceInformation.DEVICE_ADDRESS_KEY);
        log(PsdkLogLevel.LOG_DEBUG, "initialize " + values);
        if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            sendStatus(Status.STATUS_INITIALIZED, -30, text(LocalizedStringEnum.PSDK_DEVICE_NOT_FOUND));
            return;
        }
        terminalAddress = address;
        platform.StoreValue(PsdkDeviceInformation.DEVICE_ADDRESS_KEY, address);
        if (state == TransactionManagerState.UNKNOWN) state = TransactionManagerState.NOT_LOGGED_IN;
        sendStatus(Status.STATUS_INITIALIZED, 0, text(LocalizedStringEnum.PSDK_TERMINAL_CONNECTED));
    }

    synchronized PsdkDeviceInformation deviceInformation() {
        if (terminalAddress == null) return usedDevice;
        return new PsdkDeviceInformation("tcpip", terminalAddress, null, "IP", "STAND-IN-" + terminalAddress.replace(".", ""),
                "T650P", false, "NEXO", "Stand-in payment app", "1.0", "*", PaymentDeviceState.CONNECTED, false, new ArrayList<>());
    }

    synchronized void tearDown() {
        if (cardRead != null) cardRead.cancel(false);
        pending = null;
        terminalAddress = null;
        state = TransactionManagerState.UNKNOWN;
        // The core drops its listeners with the connection; initialize adds them again.
        listeners.clear();
    }

    // ---- TransactionManager ----
    synchronized TransactionManagerState state() {
        return state;
    }

    synchronized Status login(Login credentials) {
        if (terminalAddress == null) return result(false, text(LocalizedStringEnum.PSDK_DEVICE_NOT_FOUND));
        state = TransactionManagerState.LOGGED_IN;
        log(PsdkLogLevel.LOG_INFO, "login " + credentials.user);
        sendTransactionEvent("LOGIN_COMPLETED", 0, text(LocalizedStringEnum.PSDK_LOGGED_IN));
        return result(true, text(LocalizedStringEnum.PSDK_LOGGED_IN));
    }

    synchronized Status logout() {
        if (state != TransactionManagerState.LOGGED_IN) return result(false, text(LocalizedStringEnum.PSDK_SESSION_ACTIVE));
        state = TransactionManagerState.NOT_LOGGED_IN;
        sendTransactionEvent("LOGOUT_COMPLETED", 0, text(LocalizedStringEnum.PSDK_LOGGED_OUT));
        return result(true, text(LocalizedStringEnum.PSDK_LOGGED_OUT));
    }

    synchronized boolean startSession() {
        if (state != TransactionManagerState.LOGGED_IN) return false;
        state = TransactionManagerState.SESSION_OPEN;
        sendTransactionEvent("TRANSACTION_STARTED", 0, text(LocalizedStringEnum.PSDK_SESSION_STARTED));
        return true;
    }

    synchronized boolean endSession() {
        if (state != TransactionManagerState.SESSION_OPEN || pending != null) return false;
        state = TransactionManagerState.LOGGED_IN;
        sendTransactionEvent("TRANSACTION_ENDED", 0, text(LocalizedStringEnum.PSDK_SESSION_ENDED));
        return true;
    }

    synchronized Status startPayment(Pay pay) {
        if (state != TransactionManagerState.SESSION_OPEN || pending != null)
            return result(false, text(LocalizedStringEnum.PSDK_NO_SESSION_AVAILABLE));
        if (pay.total().signum() <= 0 || pay.cashback().compareTo(pay.total()) > 0) {
            sendPaymentCompleted(pay, -1, text(LocalizedStringEnum.PSDK_INVALID_AMOUNT));
            return result(false, text(LocalizedStringEnum.PSDK_INVALID_AMOUNT));
        }
        pending = pay;
        if (pay.cashback().compareTo(CASHBACK_LIMIT) > 0) {
            // The terminal offers the cashback it can give; the payment goes on with the answer.
            Amounts adjusted = new Amounts();
            adjusted.cashback = Decimal.valueOf(CASHBACK_LIMIT);
            adjusted.total = Decimal.valueOf(pay.total().subtract(pay.cashback()).add(CASHBACK_LIMIT));
            Event state = new Event("AMOUNT_ADJUSTED", 0, "Cashback limited to " + CASHBACK_LIMIT);
            state.adjusted = adjusted;
            state.adjustedPayment = pay;
            com.solralio.payment_sdk.AmountAdjustedEvent e = proxy(com.solralio.payment_sdk.AmountAdjustedEvent.class, state);
            dispatch(l -> l.handleAmountAdjustedEvent(e));
            return result(true, text(LocalizedStringEnum.PSDK_OPERATION_COMPLETED_SUCCESSFULLY));
        }
        waitForCard(pay);
        return result(true, text(LocalizedStringEnum.PSDK_OPERATION_COMPLETED_SUCCESSFULLY));
    }

    /** Answer to an AmountAdjustedEvent: the adjusted amounts are taken, and the card is asked for. */
    synchronized Status eventResponse(Event response) {
        if (response == null || response.adjustedPayment != pending || pending == null)
            return result(false, text(LocalizedStringEnum.PSDK_ERROR_CONDITION_NOT_ALLOWED));
        pending.requestedState.cashback = response.adjusted.cashback;
        pending.requestedState.total = response.adjusted.total;
        waitForCard(pending);
        return result(true, text(LocalizedStringEnum.PSDK_OPERATION_COMPLETED_SUCCESSFULLY));
    }

    private void waitForCard(Pay pay) {
        sendNotification(NotificationType.WAITING_FOR_CARD, LocalizedStringEnum.PSDK_WAITING_FOR_CARD_INSERT);
        cardRead = thread.schedule(() -> cardPresented(pay), CARD_READ_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void cardPresented(Pay pay) {
        if (pending != pay) return;
        pending = null;
        boolean refund = pay.transactionType == TransactionType.REFUND;
        boolean approved = pay.total().compareTo(APPROVAL_LIMIT) <= 0;
        AuthorizationResult r = refund ? (approved ? AuthorizationResult.REFUNDED : AuthorizationResult.REFUND_DECLINED)
                : (approved ? AuthorizationResult.AUTHORIZED : AuthorizationResult.DECLINED);
        String message = approved ? text(LocalizedStringEnum.PSDK_PAYMENT_SUCCESS) : text(LocalizedStringEnum.PSDK_CARD_NOT_ACCEPTED);
        finish(pay, r, approved);
        sendNotification(NotificationType.REMOVE_CARD, LocalizedStringEnum.PSDK_REMOVE_CARD);
        sendPaymentCompleted(pay, 0, message);
    }

    /** Fills the payment's result, amounts and receipts; approved ones go into the journal. */
    private void finish(Pay pay, AuthorizationResult r, boolean approved) {
        counter++;
        pay.authResult = r;
        pay.invoice = String.valueOf(counter);
        pay.paymentId = "P" + counter;
        pay.appSpecificData = pay.paymentId;
        if (approved) pay.authCode = String.format("%06d", 100000 + counter * 7);
        Amounts amounts = new Amounts();
        amounts.total = pay.requestedState == null ? null : pay.requestedState.total;
        amounts.cashback = pay.requestedState == null ? null : pay.requestedState.cashback;
        pay.amounts = proxy(AmountTotals.class, amounts);
        pay.receipts.put(ReceiptType.MERCHANT, proxy(Receipt.class, new ReceiptText(receipt(pay, "MERCHANT COPY"))));
        pay.receipts.put(ReceiptType.CUSTOMER, proxy(Receipt.class, new ReceiptText(receipt(pay, "CUSTOMER COPY"))));
        if (approved) journal.add(pay);
        last = pay;
    }

    private String receipt(Pay pay, String copy) {
        StringBuilder sb = new StringBuilder();
        sb.append(copy).append('\n');
        sb.append(pay.transactionType).append('\n');
        sb.append("TOTAL ").append(pay.total().toPlainString()).append('\n');
        if (pay.cashback().signum() > 0) sb.append("CASHBACK ").append(pay.cashback().toPlainString()).append('\n');
        sb.append(pay.authResult).append('\n');
        if (pay.authCode != null) sb.append("AUTH CODE ").append(pay.authCode).append('\n');
        sb.append("PAYMENT ID ").append(pay.paymentId).append('\n');
        if (pay.totalsGroupId != null) sb.append("GROUP ").append(pay.totalsGroupId).append('\n');
        return sb.toString();
    }

    synchronized Status abort() {
        if (pending == null || cardRead == null || !cardRead.cancel(false))
            return result(false, text(LocalizedStringEnum.PSDK_ERROR_CONDITION_NOT_ALLOWED));
        Pay pay = pending;
        pending = null;
        pay.authResult = AuthorizationResult.USER_CANCELLED;
        pay.amounts = proxy(AmountTotals.class, new Amounts());
        sendPaymentCompleted(pay, 0, text(LocalizedStringEnum.PSDK_TRANSACTION_CANCELLED));
        return result(true, text(LocalizedStringEnum.PSDK_TRANSACTION_CANCELLED));
    }

    synchronized Status processVoid(Pay pay) {
        if (state != TransactionManagerState.SESSION_OPEN || pending != null)
            return result(false, text(LocalizedStringEnum.PSDK_NO_SESSION_AVAILABLE));
        if (pay.appSpecificData == null) {
            sendPaymentCompleted(pay, -1, text(LocalizedStringEnum.PSDK_VOID_FAIL_MISSING_THE_APP_SPECIFIC_DATA));
            return result(false, text(LocalizedStringEnum.PSDK_VOID_FAIL_MISSING_THE_APP_SPECIFIC_DATA));
        }
        Pay original = null;
        for (Pay p : journal) if (pay.appSpecificData.equals(p.appSpecificData)) original = p;
        pay.transactionType = TransactionType.VOID;
        pay.requestedState = original == null ? new Amounts() : original.requestedState;
        boolean found = original != null && !original.voided;
        if (found) original.voided = true;
        finish(pay, found ? AuthorizationResult.VOIDED : AuthorizationResult.VOID_DECLINED, false);
        sendPaymentCompleted(pay, 0, found ? text(LocalizedStringEnum.PSDK_REVERSAL_SUCCESS) : text(LocalizedStringEnum.PSDK_NOT_FOUND));
        return result(true, text(LocalizedStringEnum.PSDK_OPERATION_COMPLETED_SUCCESSFULLY));
    }

    // ---- ReportManager ----
    static final List<String> CAPABILITIES = Arrays.asList(ReportManager.CLOSE_PERIOD_AND_RECONCILE_CAPABILITY,
            ReportManager.GET_ACTIVE_TOTALS_CAPABILITY, ReportManager.TRANSACTION_QUERY_CAPABILITY);

    private String totals(String title) {
        BigDecimal sales = BigDecimal.ZERO, refunds = BigDecimal.ZERO;
        int salesCount = 0, refundCount = 0;
        for (Pay p : journal) {
            if (p.voided) continue;
            if (p.transactionType == TransactionType.REFUND) {
                refunds = refunds.add(p.total());
                refundCount++;
            } else {
                sales = sales.add(p.total());
                salesCount++;
            }
        }
        return title + "\nSALES " + salesCount + " " + sales.toPlainString() + "\nREFUNDS " + refundCount + " "
                + refunds.toPlainString() + "\nNET " + sales.subtract(refunds).toPlainString() + "\n";
    }

    private Status reconciliation(String type, String title, LocalizedStringEnum message, boolean close) {
        if (terminalAddress == null) return result(false, text(LocalizedStringEnum.PSDK_DEVICE_NOT_FOUND));
        Event state = new Event(type, 0, text(message));
        state.report = proxy(Receipt.class, new ReceiptText(totals(title)));
        if (close) journal.clear();
        com.solralio.payment_sdk.ReconciliationEvent e = proxy(com.solralio.payment_sdk.ReconciliationEvent.class, state);
        dispatch(l -> l.handleReconciliationEvent(e));
        return result(true, text(message));
    }

    synchronized Status activeTotals() {
        return reconciliation("ActiveTotalsEvent", "TOTALS", LocalizedStringEnum.PSDK_GETTOTALS_SUCCESS, false);
    }

    synchronized Status closePeriodAndReconcile() {
        return reconciliation("ReconciliationEvent", "DAY CLOSE", LocalizedStringEnum.PSDK_RECONCILIATION_SUCCESS, true);
    }

    synchronized Status queryTransactions(Query query) {
        if (terminalAddress == null) return result(false, text(LocalizedStringEnum.PSDK_DEVICE_NOT_FOUND));
        Event state = new Event("TransactionQueryEvent", 0, text(last != null ? LocalizedStringEnum.PSDK_TRANSACTIONQUERY_SUCCESS : LocalizedStringEnum.PSDK_NOT_FOUND));
        state.payments = new ArrayList<>();
        if (query.last && last != null) state.payments.add(last.self);
        com.solralio.payment_sdk.TransactionQueryEvent e = proxy(com.solralio.payment_sdk.TransactionQueryEvent.class, state);
        dispatch(l -> l.handleTransactionQueryEvent(e));
        return result(true, state.message);
    }

    static CommerceResponse response(Event adjustedEvent) {
        return proxy(CommerceResponse.class, adjustedEvent);
    }
}
