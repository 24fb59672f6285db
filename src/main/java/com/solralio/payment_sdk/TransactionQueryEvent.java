/*
 * Exposes a native transaction-query result event to Java as read-only accessors. Callers can read
 * status, message, event, invoice and session ids, the payments found, and the related Transaction
 * and TransactionQuery, and can ask it for a TransactionEventResponse. The private CppProxy
 * forwards each call with its stored handle. This class has no Java factory, and the proxy frees
 * its native object once, through _djinni_private_destroy or else from finalize.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TransactionQueryEvent {
    /**
     * Returns a primitive boolean, so the answer is never null, unlike the list from getPayments.
     */
    public abstract boolean foundPayments();

    /**
     * Each call goes to native code and returns its result directly; Java does not cache the
     * response between calls.
     */
    public abstract TransactionEventResponse generateTransactionEventResponse();

    public abstract String getEventId();

    public abstract String getInvoiceId();

    public abstract String getMessage();

    public abstract ArrayList<Payment> getPayments();

    public abstract String getSessionId();

    public abstract int getStatus();

    public abstract Transaction getTransaction();

    /**
     * Returns the same abstract TransactionQuery type defined in TransactionQuery.java, so its
     * fields are read through that class's accessors.
     */
    public abstract TransactionQuery getTransactionQuery();

    public abstract String getType();

    /**
     * Fixed name for this event kind. getType is answered natively, and this class never compares
     * its result with TYPE.
     */
    public static final String TYPE = "TransactionQueryEvent";

    private static final class CppProxy extends TransactionQueryEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Same zero-handle rule as the other proxies: new CppProxy(0) throws before the field
            // is assigned.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first of an explicit destroy and the finalizer sees false here and reaches
            // nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean foundPayments()
        {
            return native_foundPayments(this.nativeRef);
        }
        private native boolean native_foundPayments(long _nativeRef);

        @Override
        public TransactionEventResponse generateTransactionEventResponse()
        {
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);

        @Override
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        @Override
        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        @Override
        public ArrayList<Payment> getPayments()
        {
            return native_getPayments(this.nativeRef);
        }
        private native ArrayList<Payment> native_getPayments(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        @Override
        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public TransactionQuery getTransactionQuery()
        {
            return native_getTransactionQuery(this.nativeRef);
        }
        private native TransactionQuery native_getTransactionQuery(long _nativeRef);

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);
    }
}
