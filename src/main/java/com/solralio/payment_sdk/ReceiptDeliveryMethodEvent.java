/*
 * Exposes a receipt delivery method event to Java as an abstract type whose accessors are all
 * answered by native code. Callers see only ReceiptDeliveryMethodEvent. The private CppProxy
 * subclass holds a native handle and forwards each call to a matching native_ method, passing that
 * handle. The native side is released through _djinni_private_destroy, which runs nativeDestroy at
 * most once, whether it is reached by an explicit call or by finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReceiptDeliveryMethodEvent {
    /**
     * Fixed event type name. No getter here reads it, because the proxy's getType asks native code
     * for the type on every call.
     */
    public static final String TYPE = "RECEIPT_DELIVERY_METHOD_EVENT";

    public abstract String getEventId();
    public abstract int getStatus();
    public abstract String getMessage();
    public abstract String getInvoiceId();
    public abstract String getSessionId();
    public abstract String getType();
    public abstract DeliveryMethod getDeliveryMethod();
    public abstract String getCustomerEmail();
    public abstract String getCustomerPhoneNumber();
    public abstract boolean hasValueForType();
    public abstract Transaction getTransaction();
    public abstract TransactionEventResponse generateTransactionEventResponse();

    /**
     * The constructor is private, so proxies are created only inside this class or from native
     * code through JNI. Each proxy wraps a single final native handle.
     */
    private static final class CppProxy extends ReceiptDeliveryMethodEvent
    {
        private final long nativeRef;
        /**
         * Shared by the explicit destroy path and by finalize so that the handle is released only
         * once. The getters do not check it.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front, so every later native call receives a non-zero
            // nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet atomically returns the old value and stores true. If two threads, or a
            // thread and the finalizer, race here, only the first sees false and calls
            // nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Releasing before super.finalize means an object dropped without an explicit destroy
            // still reaches nativeDestroy. If destroy already ran, this call does nothing.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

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
        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

        @Override
        public DeliveryMethod getDeliveryMethod()
        {
            return native_getDeliveryMethod(this.nativeRef);
        }
        private native DeliveryMethod native_getDeliveryMethod(long _nativeRef);

        @Override
        public String getCustomerEmail()
        {
            return native_getCustomerEmail(this.nativeRef);
        }
        private native String native_getCustomerEmail(long _nativeRef);

        @Override
        public String getCustomerPhoneNumber()
        {
            return native_getCustomerPhoneNumber(this.nativeRef);
        }
        private native String native_getCustomerPhoneNumber(long _nativeRef);

        @Override
        public boolean hasValueForType()
        {
            // The answer comes straight from native code for each call. Java keeps no copy of it.
            return native_hasValueForType(this.nativeRef);
        }
        private native boolean native_hasValueForType(long _nativeRef);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public TransactionEventResponse generateTransactionEventResponse()
        {
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);
    }
}
