/*
 * Gives read-only access to a native event object that reports the end of a transaction. Java
 * never builds one: the abstract class has no factory, and the private CppProxy constructor is
 * reached only from native code. Each getter forwards the proxy's handle to a private native
 * method. This class does not extend TransactionEvent, though it declares the same getters and
 * adds getTransactionResult.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Event describing a transaction that has ended, either with success or failure.
 */
public abstract class TransactionEndedEvent {
    /**
     * Every member of this class is a getter or a generator, with no setters, so Java code cannot
     * change the event.
     */
    public abstract String getType();

    public abstract String getEventId();

    public abstract String getSessionId();

    /**
     * Status is a primitive int. Its meaning comes from native code and is not defined in this
     * class.
     */
    public abstract int getStatus();

    public abstract String getMessage();

    public abstract String getInvoiceId();

    /**
     * Returns the Transaction attached to the ended event, itself a native-backed object with its
     * own handle and lifetime.
     */
    public abstract Transaction getTransaction();

    /**
     * Each call goes to native code to produce a TransactionEventResponse. This class does not
     * cache the result.
     */
    public abstract TransactionEventResponse generateTransactionEventResponse();

    /**
     * Only this event type exposes a TransactionResult. The general TransactionEvent has no such
     * getter.
     */
    public abstract TransactionResult getTransactionResult();

    /**
     * Same proxy pattern as Transaction: a fixed non-zero handle, plus an atomic flag so the
     * native object is destroyed at most once.
     */
    private static final class CppProxy extends TransactionEndedEvent {

        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // The atomic getAndSet lets only the first destroy, whether explicit or from finalize,
            // reach nativeDestroy.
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
            return native_generateTransactionEventResponse(this.nativeRef);
        }

        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);

        @Override
        public TransactionResult getTransactionResult() {
            return native_getTransactionResult(this.nativeRef);
        }

        private native TransactionResult native_getTransactionResult(long _nativeRef);
    }
}
