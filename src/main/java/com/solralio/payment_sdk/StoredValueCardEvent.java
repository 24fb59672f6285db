/*
 * Describes a stored-value card event as an abstract class: identifiers, type, status code and
 * message, payment, card, authorization, transaction and card-value details, and three Decimal
 * amounts. String constants name the activation, reload, unload, deactivation and
 * balance-retrieval outcomes. The nested CppProxy carries a nonzero native handle and implements
 * every accessor, plus generateTransactionEventResponse, by passing that handle to a matching
 * native method, so every value comes from the native side on each call. The handle is released
 * once, either by _djinni_private_destroy or from finalize, guarded by an atomic flag.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StoredValueCardEvent {
    
    /**
     * Event Id
     */
    public abstract String getEventId();

    /**
     * Session Identifier
     */
    public abstract String getSessionId();

    /**
     * Invoice Identifier
     */
    public abstract String getInvoiceId();

    /**
     * Event Message Type
     */
    public abstract String getType();

    /**
     * Status
     */
    public abstract int getStatus();

    /**
     * Status Message
     */
    public abstract String getMessage();

    /**
     * Payment
     */
    public abstract Payment getPayment();

    /**
     * Card Information
     */
    public abstract CardInformation getCardInformation();

    /**
     * Authorization Result
     */
    public abstract AuthorizationResult getAuthResult();

    /**
     * Transaction
     */
    public abstract Transaction getTransaction();

    /**
     * Stored Value Card Information
     */
    public abstract StoredValueCardInformation getStoredValueCardInformation();

    /**
     * Available Balance
     */
    public abstract Decimal getAvailableBalance();

    /**
     * Cashback Amount
     */
    public abstract Decimal getCashbackAmount();

    /**
     * Previous Balance
     */
    public abstract Decimal getPreviousBalance();

    /**
     * Generate Response Object
     */
    public abstract TransactionEventResponse generateTransactionEventResponse();

    
    /**
     * Outcome names for the event type: activation, reload, balance retrieval and unload each have
     * a success name and a matching _FAILED name, while deactivation has only a success name in
     * this class.
     */
    public static final String STORED_VALUE_CARD_ACTIVATED = "STORED_VALUE_CARD_ACTIVATED";

    
    public static final String STORED_VALUE_CARD_RELOADED = "STORED_VALUE_CARD_RELOADED";

    
    public static final String STORED_VALUE_CARD_DEACTIVATED = "STORED_VALUE_CARD_DEACTIVATED";

    
    public static final String STORED_VALUE_CARD_BALANCE_RETRIEVED = "STORED_VALUE_CARD_BALANCE_RETRIEVED";

    
    public static final String STORED_VALUE_CARD_ACTIVATION_FAILED = "STORED_VALUE_CARD_ACTIVATION_FAILED";

    
    public static final String STORED_VALUE_CARD_RELOAD_FAILED = "STORED_VALUE_CARD_RELOAD_FAILED";

    
    public static final String STORED_VALUE_CARD_BALANCE_RETRIEVAL_FAILED = "STORED_VALUE_CARD_BALANCE_RETRIEVAL_FAILED";

    
    public static final String STORED_VALUE_CARD_UNLOADED = "STORED_VALUE_CARD_UNLOADED";

    
    public static final String STORED_VALUE_CARD_UNLOAD_FAILED = "STORED_VALUE_CARD_UNLOAD_FAILED";

    private static final class CppProxy extends StoredValueCardEvent
    {
        /**
         * Native handle shared by all accessors; on the Java side the object it names is freed
         * only through nativeDestroy.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle fails here with a RuntimeException at construction rather than
            // reaching a native method later.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Atomic test-and-set: the first call, explicit or from finalize, sees false and frees
            // the native object, and every later call sees true, so the handle is never freed
            // twice.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Runs when the garbage collector finalizes the proxy, so a proxy that was never
            // destroyed explicitly still releases its native object; the superclass finalize runs
            // afterward.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getEventId()
        {
            // Each accessor below reads no Java field except the handle, and the value is fetched
            // from native code anew on every call, so repeated calls each cross into native code.
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        @Override
        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

        @Override
        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        @Override
        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        @Override
        public Payment getPayment()
        {
            // Object results such as Payment, CardInformation and AuthorizationResult are built by
            // the native method and returned as they are, with no Java-side conversion.
            return native_getPayment(this.nativeRef);
        }
        private native Payment native_getPayment(long _nativeRef);

        @Override
        public CardInformation getCardInformation()
        {
            return native_getCardInformation(this.nativeRef);
        }
        private native CardInformation native_getCardInformation(long _nativeRef);

        @Override
        public AuthorizationResult getAuthResult()
        {
            return native_getAuthResult(this.nativeRef);
        }
        private native AuthorizationResult native_getAuthResult(long _nativeRef);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public StoredValueCardInformation getStoredValueCardInformation()
        {
            return native_getStoredValueCardInformation(this.nativeRef);
        }
        private native StoredValueCardInformation native_getStoredValueCardInformation(long _nativeRef);

        @Override
        public Decimal getAvailableBalance()
        {
            // The three balance amounts come back as Decimal objects from native code; nothing
            // here relates the available, previous and cashback values to each other.
            return native_getAvailableBalance(this.nativeRef);
        }
        private native Decimal native_getAvailableBalance(long _nativeRef);

        @Override
        public Decimal getCashbackAmount()
        {
            return native_getCashbackAmount(this.nativeRef);
        }
        private native Decimal native_getCashbackAmount(long _nativeRef);

        @Override
        public Decimal getPreviousBalance()
        {
            return native_getPreviousBalance(this.nativeRef);
        }
        private native Decimal native_getPreviousBalance(long _nativeRef);

        @Override
        public TransactionEventResponse generateTransactionEventResponse()
        {
            // Builds the response on the native side from this event's handle; the proxy adds no
            // state of its own, so the result depends only on the native event.
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);
    }
}
