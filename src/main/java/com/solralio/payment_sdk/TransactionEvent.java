/*
 * Represents a native event that notifies the point of sale about a change in transaction state.
 * The string constants name the possible event types, and getType is documented to return one of
 * them. Instances are produced by native code through the private CppProxy, which forwards each
 * getter to a native method using its stored handle. The proxy frees its native object at most
 * once, on explicit destroy or on finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TransactionEvent represents the class for notifying the POS about transaction state.
 */
public abstract class TransactionEvent {

    /**
     * These constants are plain Strings, so callers compare getType() against them with equals
     * rather than ==, and a switch on Strings works. Nothing in Java restricts getType to these
     * values.
     */
    public static final String TRANSACTION_STARTED = "TRANSACTION_STARTED";
    public static final String TRANSACTION_PAYMENT_STARTED = "TRANSACTION_PAYMENT_STARTED";
    public static final String TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION = "TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION";
    public static final String TRANSACTION_PAYMENT_COMPLETED = "TRANSACTION_PAYMENT_COMPLETED";
    public static final String TRANSACTION_ENDED = "TRANSACTION_ENDED";
    public static final String TRANSACTION_FAILED = "TRANSACTION_FAILED";
    public static final String TRANSACTION_ERROR = "TRANSACTION_ERROR";
    public static final String RECEIPT_PRINTED = "RECEIPT_PRINTED";
    public static final String RECEIPT_REPRINTED = "RECEIPT_REPRINTED";
    public static final String DISPLAY_RESULT = "DISPLAY_RESULT";
    public static final String TRANSACTION_REQUEST = "TRANSACTION_REQUEST";
    public static final String TRANSACTION_NOTIFICATION = "TRANSACTION_NOTIFICATION";
    public static final String LOGIN_COMPLETED = "LOGIN_COMPLETED";
    public static final String LOGOUT_COMPLETED = "LOGOUT_COMPLETED";

    /**
     * Event type, one of the constants declared in this class.
     */
    public abstract String getType();

    public abstract String getEventId();

    public abstract String getSessionId();

    /**
     * Transaction status code.
     */
    public abstract int getStatus();

    /**
     * Message text supplied by native code, passed back without any Java-side processing.
     */
    public abstract String getMessage();

    public abstract String getInvoiceId();

    /**
     * The transaction this event concerns, returned as another native-backed Transaction proxy.
     */
    public abstract Transaction getTransaction();

    /**
     * Generates a default response for this event.
     */
    public abstract TransactionEventResponse generateTransactionEventResponse();

    /**
     * Proxy holding one native event handle. Its constructor refuses zero, so every instance holds
     * a non-zero handle.
     */
    private static final class CppProxy extends TransactionEvent {

        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // The atomic flag makes destruction happen once, even when an explicit call races with
            // the finalizer.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws java.lang.Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getType() {
            return native_getType(this.nativeRef);
        }

        private native String native_getType(long _nativeRef);

        @Override
        public String getEventId() {
            return native_getEventId(this.nativeRef);
        }

        private native String native_getEventId(long _nativeRef);

        @Override
        public String getSessionId() {
            return native_getSessionId(this.nativeRef);
        }

        private native String native_getSessionId(long _nativeRef);

        @Override
        public int getStatus() {
            return native_getStatus(this.nativeRef);
        }

        private native int native_getStatus(long _nativeRef);

        @Override
        public String getMessage() {
            return native_getMessage(this.nativeRef);
        }

        private native String native_getMessage(long _nativeRef);

        @Override
        public String getInvoiceId() {
            return native_getInvoiceId(this.nativeRef);
        }

        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public Transaction getTransaction() {
            return native_getTransaction(this.nativeRef);
        }

        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public TransactionEventResponse generateTransactionEventResponse() {
            // Asks native code to build the default response; a new call is made each time because
            // the proxy stores nothing.
            return native_generateTransactionEventResponse(this.nativeRef);
        }

        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);
    }
}
