// Stand-in for the JNI side of libPaymentSdk: Robolectric shadows of the CppProxy natives, each handing the call to PaymentCore.
package paymentcore;

import com.solralio.payment_sdk.AmountAdjustedEventResponse;
import com.solralio.payment_sdk.AmountTotals;
import com.solralio.payment_sdk.AuthorizationResult;
import com.solralio.payment_sdk.CommerceListener2;
import com.solralio.payment_sdk.CommerceResponse;
import com.solralio.payment_sdk.Decimal;
import com.solralio.payment_sdk.LoginCredentials;
import com.solralio.payment_sdk.NotificationType;
import com.solralio.payment_sdk.Payment;
import com.solralio.payment_sdk.PaymentSdkInterface;
import com.solralio.payment_sdk.PlatformContextInterface;
import com.solralio.payment_sdk.PosInformation;
import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.payment_sdk.PsdkLogLevel;
import com.solralio.payment_sdk.Receipt;
import com.solralio.payment_sdk.ReceiptType;
import com.solralio.payment_sdk.ReportManager;
import com.solralio.payment_sdk.Status;
import com.solralio.payment_sdk.Transaction;
import com.solralio.payment_sdk.TransactionManager;
import com.solralio.payment_sdk.TransactionManagerState;
import com.solralio.payment_sdk.TransactionQuery;
import com.solralio.payment_sdk.TransactionType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeShadows {
    private static final String P = "com.solralio.payment_sdk.";

    static PaymentCore core(long ref) {
        return PaymentCore.get(ref);
    }

    static PaymentCore.Amounts amounts(long ref) {
        return PaymentCore.get(ref);
    }

    @Implements(className = P + "PaymentSdkInterface$CppProxy", isInAndroidSdk = false)
    public static class SdkShadow {
        @Implementation
        protected static PaymentSdkInterface create(PlatformContextInterface platformContext) {
            PaymentCore core = new PaymentCore(platformContext);
            return PaymentCore.proxy(PaymentSdkInterface.class, core);
        }

        @Implementation
        protected static boolean configureLogFile(String path, long sizeKb) {
            return PaymentCore.configureLogFile(path, sizeKb);
        }

        @Implementation
        protected static void configureLogLevel(PsdkLogLevel level) {
            PaymentCore.configureLogLevel(level);
        }

        @Implementation
        protected static String getVersion() {
            return "stand-in";
        }

        @Implementation
        protected void native_UseDevice(long ref, PsdkDeviceInformation device, boolean defer) {
            core(ref).useDevice(device);
        }

        @Implementation
        protected void native_addListener(long ref, CommerceListener2 listener) {
            core(ref).listeners.add(listener);
        }

        @Implementation
        protected void native_removeListener(long ref, CommerceListener2 listener) {
            core(ref).listeners.remove(listener);
        }

        @Implementation
        protected PsdkDeviceInformation native_getDeviceInformation(long ref) {
            return core(ref).deviceInformation();
        }

        @Implementation
        protected TransactionManager native_getTransactionManager(long ref) {
            return core(ref).transactionManager;
        }

        @Implementation
        protected void native_initializeFromValues(long ref, CommerceListener2 listener, HashMap<String, String> values) {
            core(ref).initialize(listener, values);
        }

        @Implementation
        protected void native_tearDown(long ref) {
            core(ref).tearDown();
        }

        @Implementation
        protected com.solralio.payment_sdk.AccessibilityManager native_getAccessibilityManager(long ref) {
            return DeviceServices.accessibilityManager(ref);
        }
    }

    @Implements(className = P + "TransactionManager$CppProxy", isInAndroidSdk = false)
    public static class TransactionManagerShadow {
        @Implementation
        protected TransactionManagerState native_getState(long ref) {
            return core(ref).state();
        }

        @Implementation
        protected Status native_loginWithCredentials(long ref, LoginCredentials credentials) {
            return core(ref).login(stateOf(credentials));
        }

        @Implementation
        protected Status native_logout(long ref) {
            return core(ref).logout();
        }

        @Implementation
        protected boolean native_startSession2(long ref, Transaction transaction) {
            return core(ref).startSession();
        }

        @Implementation
        protected boolean native_endSession(long ref) {
            return core(ref).endSession();
        }

        @Implementation
        protected Status native_startPayment(long ref, Payment payment) {
            return core(ref).startPayment(stateOf(payment));
        }

        @Implementation
        protected Status native_processVoid(long ref, Payment payment) {
            return core(ref).processVoid(stateOf(payment));
        }

        @Implementation
        protected Status native_abort(long ref) {
            return core(ref).abort();
        }

        @Implementation
        protected Status native_sendEventResponse(long ref, CommerceResponse response) {
            return core(ref).eventResponse(stateOf(response));
        }

        @Implementation
        protected ReportManager native_getReportManager(long ref) {
            return core(ref).reportManager;
        }
    }

    @Implements(className = P + "ReportManager$CppProxy", isInAndroidSdk = false)
    public static class ReportManagerShadow {
        @Implementation
        protected boolean native_isCapable(long ref, String capability) {
            return PaymentCore.CAPABILITIES.contains(capability);
        }

        @Implementation
        protected Status native_getActiveTotals(long ref) {
            return core(ref).activeTotals();
        }

        @Implementation
        protected Status native_closePeriodAndReconcile(long ref, ArrayList<Integer> sessionIds) {
            return core(ref).closePeriodAndReconcile();
        }

        @Implementation
        protected Status native_queryTransactions(long ref, TransactionQuery query) {
            return core(ref).queryTransactions(stateOf(query));
        }
    }

    @Implements(className = P + "TransactionQuery$CppProxy", isInAndroidSdk = false)
    public static class TransactionQueryShadow {
        @Implementation
        protected static TransactionQuery create() {
            return PaymentCore.proxy(TransactionQuery.class, new PaymentCore.Query());
        }

        @Implementation
        protected void native_setQueryingLastTransaction(long ref, boolean last) {
            PaymentCore.<PaymentCore.Query>get(ref).last = last;
        }

        @Implementation
        protected boolean native_isQueryingLastTransaction(long ref) {
            return PaymentCore.<PaymentCore.Query>get(ref).last;
        }
    }

    @Implements(className = P + "Transaction$CppProxy", isInAndroidSdk = false)
    public static class TransactionShadow {
        @Implementation
        protected static Transaction create() {
            return PaymentCore.proxy(Transaction.class, new Object());
        }
    }

    @Implements(className = P + "PosInformation$CppProxy", isInAndroidSdk = false)
    public static class PosInformationShadow {
        @Implementation
        protected static PosInformation create() {
            return PaymentCore.proxy(PosInformation.class, new Object());
        }
    }

    @Implements(className = P + "LoginCredentials$CppProxy", isInAndroidSdk = false)
    public static class LoginCredentialsShadow {
        @Implementation
        protected static LoginCredentials createWith2(String userId, String password, String shiftNumber, String tillNumber) {
            return PaymentCore.proxy(LoginCredentials.class, new PaymentCore.Login(userId));
        }
    }

    @Implements(className = P + "Payment$CppProxy", isInAndroidSdk = false)
    public static class PaymentShadow {
        private static PaymentCore.Pay pay(long ref) {
            return PaymentCore.get(ref);
        }

        @Implementation
        protected static Payment create() {
            PaymentCore.Pay pay = new PaymentCore.Pay();
            pay.self = PaymentCore.proxy(Payment.class, pay);
            return pay.self;
        }

        @Implementation
        protected AmountTotals native_getRequestedAmounts(long ref) {
            PaymentCore.Pay pay = pay(ref);
            if (pay.requested == null) {
                pay.requestedState = new PaymentCore.Amounts();
                pay.requested = PaymentCore.proxy(AmountTotals.class, pay.requestedState);
            }
            return pay.requested;
        }

        @Implementation
        protected AmountTotals native_getAmounts(long ref) {
            return pay(ref).amounts;
        }

        @Implementation
        protected void native_setTransactionType(long ref, TransactionType type) {
            pay(ref).transactionType = type;
        }

        @Implementation
        protected TransactionType native_getTransactionType(long ref) {
            return pay(ref).transactionType;
        }

        @Implementation
        protected void native_setTotalsGroupId(long ref, String groupId) {
            pay(ref).totalsGroupId = groupId;
        }

        @Implementation
        protected String native_getTotalsGroupId(long ref) {
            return pay(ref).totalsGroupId;
        }

        @Implementation
        protected void native_setAppSpecificData(long ref, String data) {
            pay(ref).appSpecificData = data;
        }

        @Implementation
        protected String native_getAppSpecificData(long ref) {
            return pay(ref).appSpecificData;
        }

        @Implementation
        protected AuthorizationResult native_getAuthResult(long ref) {
            return pay(ref).authResult;
        }

        @Implementation
        protected HashMap<ReceiptType, Receipt> native_getReceipts(long ref) {
            return new HashMap<>(pay(ref).receipts);
        }

        @Implementation
        protected String native_getPaymentId(long ref) {
            return pay(ref).paymentId;
        }

        @Implementation
        protected String native_getAuthCode(long ref) {
            return pay(ref).authCode;
        }

        @Implementation
        protected String native_getInvoice(long ref) {
            return pay(ref).invoice;
        }

        @Implementation
        protected Decimal native_getPaymentAmount(long ref) {
            return Decimal.valueOf(pay(ref).total());
        }
    }

    @Implements(className = P + "AmountTotals$CppProxy", isInAndroidSdk = false)
    public static class AmountTotalsShadow {
        @Implementation
        protected void native_setSubtotal(long ref, Decimal value) {
            amounts(ref).subtotal = value;
        }

        @Implementation
        protected void native_setTax(long ref, Decimal value) {
            amounts(ref).tax = value;
        }

        @Implementation
        protected void native_setTotal(long ref, Decimal value) {
            amounts(ref).total = value;
        }

        @Implementation
        protected void native_setCashback(long ref, Decimal value) {
            amounts(ref).cashback = value;
        }

        @Implementation
        protected Decimal native_getGratuity(long ref) {
            return amounts(ref).gratuity;
        }
    }

    @Implements(className = P + "Receipt$CppProxy", isInAndroidSdk = false)
    public static class ReceiptShadow {
        @Implementation
        protected String native_getAsPlainText(long ref) {
            return PaymentCore.<PaymentCore.ReceiptText>get(ref).plain;
        }

        @Implementation
        protected String native_getAsHtml(long ref) {
            return PaymentCore.<PaymentCore.ReceiptText>get(ref).html;
        }
    }

    /** Type, status and message of an event; each event proxy below adds what it carries. */
    static PaymentCore.Event event(long ref) {
        return PaymentCore.get(ref);
    }

    @Implements(className = P + "Status$CppProxy", isInAndroidSdk = false)
    public static class StatusShadow {
        @Implementation protected String native_getType(long ref) { return event(ref).type; }
        @Implementation protected int native_getStatus(long ref) { return event(ref).status; }
        @Implementation protected String native_getMessage(long ref) { return event(ref).message; }
    }

    @Implements(className = P + "TransactionEvent$CppProxy", isInAndroidSdk = false)
    public static class TransactionEventShadow {
        @Implementation protected String native_getType(long ref) { return event(ref).type; }
        @Implementation protected int native_getStatus(long ref) { return event(ref).status; }
        @Implementation protected String native_getMessage(long ref) { return event(ref).message; }
    }

    @Implements(className = P + "CommerceEvent$CppProxy", isInAndroidSdk = false)
    public static class CommerceEventShadow {
        @Implementation protected String native_getType(long ref) { return event(ref).type; }
        @Implementation protected int native_getStatus(long ref) { return event(ref).status; }
        @Implementation protected String native_getMessage(long ref) { return event(ref).message; }
    }

    @Implements(className = P + "NotificationEvent$CppProxy", isInAndroidSdk = false)
    public static class NotificationEventShadow {
        @Implementation protected String native_getType(long ref) { return event(ref).type; }
        @Implementation protected int native_getStatus(long ref) { return event(ref).status; }
        @Implementation protected String native_getMessage(long ref) { return event(ref).message; }
        @Implementation protected NotificationType native_getNotificationType(long ref) { return event(ref).notificationType; }
    }

    @Implements(className = P + "PaymentCompletedEvent$CppProxy", isInAndroidSdk = false)
    public static class PaymentCompletedEventShadow {
        @Implementation protected String native_getType(long ref) { return event(ref).type; }
        @Implementation protected int native_getStatus(long ref) { return event(ref).status; }
        @Implementation protected String native_getMessage(long ref) { return event(ref).message; }
        @Implementation protected Payment native_getPayment(long ref) { return event(ref).payment; }
    }

    @Implements(className = P + "ReconciliationEvent$CppProxy", isInAndroidSdk = false)
    public static class ReconciliationEventShadow {
        @Implementation protected String native_getType(long ref) { return event(ref).type; }
        @Implementation protected int native_getStatus(long ref) { return event(ref).status; }
        @Implementation protected String native_getMessage(long ref) { return event(ref).message; }
        @Implementation protected Receipt native_getReport(long ref) { return event(ref).report; }
    }

    @Implements(className = P + "TransactionQueryEvent$CppProxy", isInAndroidSdk = false)
    public static class TransactionQueryEventShadow {
        @Implementation protected String native_getType(long ref) { return event(ref).type; }
        @Implementation protected int native_getStatus(long ref) { return event(ref).status; }
        @Implementation protected String native_getMessage(long ref) { return event(ref).message; }
        @Implementation protected boolean native_foundPayments(long ref) { return !event(ref).payments.isEmpty(); }
        @Implementation protected ArrayList<Payment> native_getPayments(long ref) { return new ArrayList<>(event(ref).payments); }
    }

    @Implements(className = P + "AmountAdjustedEvent$CppProxy", isInAndroidSdk = false)
    public static class AmountAdjustedEventShadow {
        @Implementation protected String native_getType(long ref) { return event(ref).type; }
        @Implementation protected int native_getStatus(long ref) { return event(ref).status; }
        @Implementation protected String native_getMessage(long ref) { return event(ref).message; }

        @Implementation
        protected AmountAdjustedEventResponse native_generateAmountAdjustedEventResponse(long ref) {
            return PaymentCore.proxy(AmountAdjustedEventResponse.class, event(ref));
        }
    }

    @Implements(className = P + "AmountAdjustedEventResponse$CppProxy", isInAndroidSdk = false)
    public static class AmountAdjustedEventResponseShadow {
        @Implementation
        protected static CommerceResponse asCommerceResponse(AmountAdjustedEventResponse response) {
            return PaymentCore.response(stateOf(response));
        }
    }

    /** The state behind a proxy made by PaymentCore.proxy (found by its native handle). */
    static <T> T stateOf(Object proxy) {
        long ref = org.robolectric.util.ReflectionHelpers.getField(proxy, "nativeRef");
        return PaymentCore.get(ref);
    }
}
