/*
 * Presents a completed-payment event from native code to Java. It gives read-only ids, message,
 * status and type, and the Payment, Receipt and Transaction the event carries. It can also produce
 * a TransactionEventResponse for the event. The private CppProxy implements each method by
 * forwarding its native handle to a matching native method, so Java stores nothing beyond that
 * handle. The handle is freed at most once, through _djinni_private_destroy or the finalizer.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PaymentCompletedEvent {
    public abstract String getEventId();

    public abstract String getInvoiceId();

    public abstract String getMessage();

    public abstract Payment getPayment();

    public abstract Receipt getReceipt();

    public abstract String getSessionId();

    public abstract int getStatus();

    public abstract Transaction getTransaction();

    public abstract String getType();

    /**
     * Unlike the getters, this yields a response object rather than a field. It returns whatever
     * TransactionEventResponse the native side gives for this event.
     */
    public abstract TransactionEventResponse generateTransactionEventResponse();

    private static final class CppProxy extends PaymentCompletedEvent {
        /**
         * Opaque native handle, fixed at construction and passed as the first argument of every
         * native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Refuses a zero handle, so every proxy has a native object behind it.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * The atomic getAndSet makes a second call, or a finalizer run after an explicit call, a
         * no-op, so nativeDestroy runs at most once.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Every override below forwards nativeRef to the same-named private native method and
         * returns its result unchanged.
         */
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
        public Payment getPayment()
        {
            return native_getPayment(this.nativeRef);
        }
        private native Payment native_getPayment(long _nativeRef);

        @Override
        public Receipt getReceipt()
        {
            return native_getReceipt(this.nativeRef);
        }
        private native Receipt native_getReceipt(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        /**
         * Status arrives as a plain int; Java attaches no meaning or range check to it.
         */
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
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

        @Override
        public TransactionEventResponse generateTransactionEventResponse()
        {
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);
    }
}
