/*
 * Describes an event that carries information about a payment device. It holds the device's state,
 * the logical and hardware device ids, the acquirer terminal and merchant ids, the payment
 * application name and version, a debug mode value, the full PsdkDeviceInformation and the related
 * Transaction, plus session, invoice and event ids. Every member is read-only; the one non-getter,
 * generateTransactionEventResponse, returns a TransactionEventResponse. In the private proxy, each
 * call crosses into native code again and the Java side caches nothing.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DeviceInformationReceivedEvent {
    /** The Constant TYPE. */
    public static final String TYPE = "DEVICE_INFORMATION_RECEIVED_EVENT";

    public abstract String getType();
    public abstract int getStatus();
    public abstract String getMessage();
    public abstract PaymentDeviceState getState();
    /**
     * Declared among the getters but produces a TransactionEventResponse. What it builds from this
     * event is decided by the native implementation the proxy calls.
     */
    public abstract TransactionEventResponse generateTransactionEventResponse();
    public abstract String getSessionId();
    public abstract String getInvoiceId();
    public abstract String getEventId();
    public abstract PsdkDeviceInformation getDeviceInformation();
    public abstract String getLogicalDeviceId();
    public abstract String getHardwareDeviceId();
    public abstract String getAcquirerTerminalId();
    public abstract String getAcquirerMerchantId();
    public abstract String getPaymentApplicationName();
    public abstract String getPaymentApplicationVersion();
    /**
     * Debug mode is an int, not a boolean, and this class does not define what each value means.
     */
    public abstract int getDebugMode();
    public abstract Transaction getTransaction();
    /**
     * The only concrete subclass here. Its constructor is private, so Java code outside the class
     * cannot create one, and instances reach Java already wrapping a native handle.
     */
    private static final class CppProxy extends DeviceInformationReceivedEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // A zero handle throws before the field is set, so no proxy exists with nativeRef 0.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic getAndSet returns false only to the first caller, so nativeDestroy runs
            // once even if an explicit destroy and finalize race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        public TransactionEventResponse generateTransactionEventResponse()
        {
            // The Java side keeps no reference to the returned response, and each call is a fresh
            // native call.
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);

        public String getAcquirerMerchantId()
        {
            return native_getAcquirerMerchantId(this.nativeRef);
        }
        private native String native_getAcquirerMerchantId(long _nativeRef);

        public String getAcquirerTerminalId()
        {
            return native_getAcquirerTerminalId(this.nativeRef);
        }
        private native String native_getAcquirerTerminalId(long _nativeRef);

        public int getDebugMode()
        {
            return native_getDebugMode(this.nativeRef);
        }
        private native int native_getDebugMode(long _nativeRef);

        public PsdkDeviceInformation getDeviceInformation()
        {
            return native_getDeviceInformation(this.nativeRef);
        }
        private native PsdkDeviceInformation native_getDeviceInformation(long _nativeRef);

        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        public String getHardwareDeviceId()
        {
            return native_getHardwareDeviceId(this.nativeRef);
        }
        private native String native_getHardwareDeviceId(long _nativeRef);

        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        public String getLogicalDeviceId()
        {
            return native_getLogicalDeviceId(this.nativeRef);
        }
        private native String native_getLogicalDeviceId(long _nativeRef);

        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        public String getPaymentApplicationName()
        {
            return native_getPaymentApplicationName(this.nativeRef);
        }
        private native String native_getPaymentApplicationName(long _nativeRef);

        public String getPaymentApplicationVersion()
        {
            return native_getPaymentApplicationVersion(this.nativeRef);
        }
        private native String native_getPaymentApplicationVersion(long _nativeRef);

        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        public PaymentDeviceState getState()
        {
            return native_getState(this.nativeRef);
        }
        private native PaymentDeviceState native_getState(long _nativeRef);

        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        /**
         * Last of the forwarded getters. Like the others it passes only nativeRef, so it must not
         * be called after _djinni_private_destroy has run.
         */
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);
    }
}
