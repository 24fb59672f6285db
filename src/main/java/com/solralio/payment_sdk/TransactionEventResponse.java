/*
 * Wraps a native response to a transaction event, which lets the point of sale read or replace the
 * attached transaction. Getters and updateTransaction forward the proxy's handle to native
 * methods. The static asCommerceResponse hands a response object to native code and returns a
 * CommerceResponse built there. The proxy's native object is released at most once.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Response to a transaction event.
 */
public abstract class TransactionEventResponse {
    public abstract String getInvoiceId();

    public abstract Transaction getTransaction();

    /**
     * Passes the new Transaction to native code along with this response's handle. Java keeps no
     * copy, so a later getTransaction reads it back from the native side.
     */
    public abstract void updateTransaction(Transaction transaction);

    /**
     * Converts the given response into a CommerceResponse.
     */
    public static CommerceResponse asCommerceResponse(TransactionEventResponse ptr) {
        // Static converter that takes the response as a parameter instead of using this. It
        // delegates straight to the native CppProxy.asCommerceResponse with no Java-side null
        // check.
        return CppProxy.asCommerceResponse(ptr);
    }

    private static final class CppProxy extends TransactionEventResponse {

        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws java.lang.Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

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
        public void updateTransaction(Transaction transaction) {
            native_updateTransaction(this.nativeRef, transaction);
        }

        private native void native_updateTransaction(long _nativeRef, Transaction transaction);

        /**
         * Native static conversion. It receives the Java object itself, not a raw handle.
         */
        public static native CommerceResponse asCommerceResponse(TransactionEventResponse ptr);
    }
}
