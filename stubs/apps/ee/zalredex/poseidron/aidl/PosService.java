// Stand-in for the payment service app ee.zalredex.poseidron (its bound AIDL service ee.zalredex.poseidron.aidl.PosService, with the card terminal and scanner behind it), which is not here.
package ee.zalredex.poseidron.aidl;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import org.robolectric.Shadows;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the terminal's state in memory: merchant data, the open batch of approved transactions,
 * the transaction waiting for a card, barcodes put before the scanner, and the log.
 * Sales and refunds wait for the card (presented a second later, on the main looper) and can be
 * cancelled until then; an amount above the card's limit is declined. A reversal needs the id of
 * an approved, not yet reversed transaction. The day-close report lists and closes the batch.
 */
public class PosService extends Service {

    public static final ComponentName COMPONENT =
            new ComponentName("ee.zalredex.poseidron", "ee.zalredex.poseidron.aidl.PosService");

    private final Terminal terminal = new Terminal();

    @Override
    public IBinder onBind(Intent intent) {
        return terminal;
    }

    /**
     * Under Robolectric, answers every bind of the service's component with a new terminal, as
     * the installed app would.
     */
    public static Terminal install(Application application) {
        Terminal terminal = new Terminal();
        Intent intent = new Intent();
        intent.setComponent(COMPONENT);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, COMPONENT, terminal);
        return terminal;
    }

    public static class Terminal extends IPosService.Stub {
        /** Card limit in minor units: larger sales and refunds are declined. */
        private final long cardLimit = 100000;
        private final String merchantName = "Demo Shop";
        private final String merchantAddress = "1 Harbour Street, Tallinn";
        private final String currencyName = "EUR";
        private final int currencyCode = 978;
        private final String appVersion = "2.4.1";
        private final String serialNumber = "DX8000-0001";

        public final List<Bundle> logEntries = new CopyOnWriteArrayList<>();

        private final ArrayDeque<String> barcodes = new ArrayDeque<>();
        private final List<Bundle> batch = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean initialized;
        private boolean setUp;
        private String language = "en";
        private String clientId;
        private long lastTransId = 1000;
        private Pending pending;

        private static class Pending {
            final Bundle request;
            final ITransactionListener listener;

            Pending(Bundle request, ITransactionListener listener) {
                this.request = request;
                this.listener = listener;
            }
        }

        /** True while a sale or refund waits for the card. */
        public synchronized boolean isWaitingForCard() {
            return pending != null;
        }

        /** Puts a barcode before the scanner; the next scan reads it. */
        public synchronized void presentBarcode(String code) {
            barcodes.add(code);
            notifyAll();
        }

        private static Bundle result(boolean success, String message) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("B_PROCESS_SUCCESS", success);
            if (message != null) {
                bundle.putString("S_PROCESS_MESSAGE", message);
            }
            return bundle;
        }

        @Override
        public synchronized Bundle initialize(Bundle bundle) {
            if (bundle.getInt("I_API_VERSION") != 1) {
                return result(false, "Unsupported API version " + bundle.getInt("I_API_VERSION"));
            }
            clientId = bundle.getString("S_API_CLIENT_ID");
            if (clientId == null || clientId.isEmpty()) {
                return result(false, "API client id missing");
            }
            initialized = true;
            return result(true, null);
        }

        @Override
        public synchronized Bundle setup(Bundle bundle) {
            if (!initialized) {
                return result(false, "Not initialized");
            }
            if (bundle.getString("S_LANGUAGE") != null) {
                language = bundle.getString("S_LANGUAGE");
            }
            setUp = true;
            return result(true, null);
        }

        @Override
        public synchronized Bundle getStatus() {
            if (!setUp) {
                return result(false, "Payment service not set up");
            }
            Bundle bundle = result(true, null);
            bundle.putString("S_MERCHANT_NAME", merchantName);
            bundle.putString("S_MERCHANT_ADDRESS", merchantAddress);
            bundle.putString("S_APP_VERSION", appVersion);
            bundle.putString("S_SERIAL_NUMBER", serialNumber);
            bundle.putString("S_CURRENCY_NAME", currencyName);
            bundle.putInt("I_CURRENCY_CODE", currencyCode);
            bundle.putBoolean("B_CAN_START_TRANS", pending == null);
            if (pending != null) {
                bundle.putString("S_CANT_START_TRANS_REASON", "Transaction in progress");
            }
            return bundle;
        }

        @Override
        public synchronized Bundle getSendReports() {
            Bundle bundle = result(setUp, setUp ? null : "Payment service not set up");
            bundle.putInt("I_UNSENT_TRANSACTIONS", batch.size());
            return bundle;
        }

        @Override
        public synchronized Bundle setParameters(Bundle bundle) {
            if (bundle.getString("S_LANGUAGE") != null) {
                language = bundle.getString("S_LANGUAGE");
            }
            return result(true, null);
        }

        @Override
        public synchronized Bundle sendTransactions(Bundle bundle) {
            if (!setUp) {
                return result(false, "Payment service not set up");
            }
            int width = bundle.getInt("I_PRINTER_CHARS_PER_LINE", 32);
            StringBuilder receipt = new StringBuilder();
            receipt.append(merchantName).append('\n').append("DAY CLOSE REPORT").append('\n');
            long total = 0;
            for (Bundle txn : batch) {
                long signed = txn.getInt("I_TRANS_TYPE") == 32 ? txn.getLong("L_AMOUNT") : -txn.getLong("L_AMOUNT");
                total += signed;
                receipt.append(line(typeName(txn.getInt("I_TRANS_TYPE")) + " " + txn.getLong("L_TRANS_ID"),
                        money(signed), width));
            }
            receipt.append(line("COUNT", String.valueOf(batch.size()), width));
            receipt.append(line("TOTAL", money(total), width));
            batch.clear();
            Bundle res = result(true, null);
            res.putString("S_RECEIPT", receipt.toString());
            return res;
        }

        @Override
        public synchronized Bundle scan(Bundle bundle) {
            // As the device's scanner, waits up to 3 seconds for a barcode to be put before it.
            for (int i = 0; i < 30 && barcodes.isEmpty(); i++) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            String code = barcodes.poll();
            return code == null ? result(false, "No barcode read") : result(true, code);
        }

        @Override
        public synchronized void log(Bundle bundle) {
            logEntries.add(bundle);
            Log.println(Log.VERBOSE, bundle.getString("S_LOG_TAG"), bundle.getString("S_LOG_MESSAGE"));
        }

        @Override
        public synchronized void sale(Bundle bundle, ITransactionListener listener) {
            startCardTransaction(bundle, listener);
        }

        @Override
        public synchronized void refund(Bundle bundle, ITransactionListener listener) {
            startCardTransaction(bundle, listener);
        }

        @Override
        public synchronized void reversal(Bundle bundle, ITransactionListener listener) {
            long transId = bundle.getLong("L_TRANS_ID");
            Bundle original = null;
            for (Bundle txn : batch) {
                if (txn.getLong("L_TRANS_ID") == transId && txn.getInt("I_TRANS_TYPE") != 37
                        && !txn.getBoolean("B_REVERSED")) {
                    original = txn;
                }
            }
            if (original == null) {
                send(listener, declined(bundle, "Transaction " + transId + " not found", "Reversal not possible"));
                return;
            }
            original.putBoolean("B_REVERSED", true);
            Bundle request = new Bundle(bundle);
            request.putLong("L_AMOUNT", original.getLong("L_AMOUNT"));
            send(listener, approved(request));
        }

        @Override
        public synchronized void cancelSale() {
            cancelPending(32);
        }

        @Override
        public synchronized void cancelRefund() {
            cancelPending(36);
        }

        private void cancelPending(int transType) {
            if (pending != null && pending.request.getInt("I_TRANS_TYPE") == transType) {
                Pending cancelled = pending;
                pending = null;
                send(cancelled.listener, declined(cancelled.request, "Cancelled", "Transaction cancelled"));
            }
        }

        private void startCardTransaction(Bundle bundle, ITransactionListener listener) {
            if (!setUp) {
                send(listener, declined(bundle, "Payment service not set up", null));
                return;
            }
            if (bundle.getLong("L_AMOUNT") <= 0) {
                send(listener, declined(bundle, "Invalid amount", null));
                return;
            }
            Pending txn = new Pending(new Bundle(bundle), listener);
            pending = txn;
            event(listener, ITransactionListener.I_EVENT_USE_CARD, "Insert, tap or swipe card");
            // The customer presents the card a second later.
            handler.postDelayed(() -> cardPresented(txn), 1000);
        }

        private synchronized void cardPresented(Pending txn) {
            if (pending != txn) {
                return; // cancelled meanwhile
            }
            pending = null;
            Bundle request = txn.request;
            event(txn.listener, ITransactionListener.I_EVENT_CARD_DETECTED, "Card detected");
            event(txn.listener, ITransactionListener.I_EVENT_AUTHORIZING_TRANSACTION, "Authorizing");
            event(txn.listener, ITransactionListener.I_EVENT_AUTHORIZING_FINISHED, "");
            long amount = request.getLong("L_AMOUNT") + request.getLong("L_AMOUNT_EXTRA");
            if (amount > cardLimit) {
                send(txn.listener, declined(request, "Declined", "Insufficient funds"));
            } else {
                send(txn.listener, approved(request));
            }
            event(txn.listener, ITransactionListener.I_EVENT_CARD_PULLED_OUT, "");
        }

        private Bundle approved(Bundle request) {
            long transId = ++lastTransId;
            Bundle txn = new Bundle(request);
            txn.putLong("L_TRANS_ID", transId);
            batch.add(txn);

            Bundle res = new Bundle();
            res.putBoolean("B_PROCESS_SUCCESS", true);
            res.putInt("I_RESULT_TYPE", 80);
            res.putLong("L_TRANS_ID", transId);
            res.putString("S_CUSTOMER_LANGUAGE", language);
            res.putString("S_RECEIPT_MERCHANT", receipt(txn, "MERCHANT COPY", "APPROVED"));
            res.putString("S_RECEIPT_CUSTOMER", receipt(txn, "CUSTOMER COPY", "APPROVED"));
            return res;
        }

        private Bundle declined(Bundle request, String message, String customerMessage) {
            Bundle res = new Bundle();
            res.putBoolean("B_PROCESS_SUCCESS", false);
            res.putString("S_MESSAGE", message);
            if (customerMessage != null) {
                res.putString("S_MESSAGE_CUSTOMER", customerMessage);
            }
            res.putString("S_RECEIPT_CUSTOMER", receipt(request, "CUSTOMER COPY", "DECLINED " + message));
            return res;
        }

        private String receipt(Bundle txn, String copy, String outcome) {
            return merchantName + "\n" + merchantAddress + "\n" + copy + "\n"
                    + typeName(txn.getInt("I_TRANS_TYPE")) + "\n"
                    + line("AMOUNT", money(txn.getLong("L_AMOUNT") + txn.getLong("L_AMOUNT_EXTRA")), 32)
                    + (txn.containsKey("S_REFERENCE_ID") ? "REF " + txn.getString("S_REFERENCE_ID") + "\n" : "")
                    + (txn.containsKey("L_TRANS_ID") ? "TRANS " + txn.getLong("L_TRANS_ID") + "\n" : "")
                    + outcome + "\n";
        }

        private String money(long minor) {
            return String.format(Locale.ROOT, "%s%d.%02d %s", minor < 0 ? "-" : "",
                    Math.abs(minor) / 100, Math.abs(minor) % 100, currencyName);
        }

        private static String line(String left, String right, int width) {
            int gap = Math.max(1, width - left.length() - right.length());
            return left + " ".repeat(gap) + right + "\n";
        }

        private static String typeName(int transType) {
            switch (transType) {
                case 32: return "SALE";
                case 36: return "REFUND";
                case 37: return "REVERSAL";
                default: return "TYPE " + transType;
            }
        }

        private static void event(ITransactionListener listener, int eventId, String message) {
            Bundle data = new Bundle();
            data.putString("S_MESSAGE", message);
            try {
                listener.onEvent(eventId, data);
            } catch (android.os.RemoteException e) {
                Log.w("PosService", "listener gone: " + e);
            }
        }

        private static void send(ITransactionListener listener, Bundle result) {
            try {
                listener.onResult(result);
            } catch (android.os.RemoteException e) {
                Log.w("PosService", "listener gone: " + e);
            }
        }
    }
}
