/*
 * Describes a print event that comes from native code: its ids, type, message, status code,
 * related Transaction and receipts keyed by ReceiptType, plus a method that builds a
 * CommerceResponse for it. The class has no create() method and its CppProxy is private, so Java
 * code receives instances rather than building them. Each accessor forwards the proxy's nonzero
 * handle to a native method.
 */
package com.solralio.payment_sdk;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Event for requesting and returning the print outs from payment app.
 */
public abstract class PrintEvent {
    /**
     * Type for print request events.
     */
    public static final String REQUEST_TYPE = "PRINT_REQUEST_EVENT";
    /**
     * Type for print response events.
     */
    public static final String RESPONSE_TYPE = "PRINT_RESPONSE_EVENT";



    /**
     * Generate response for this event.
     */
    abstract public CommerceResponse generateEventResponse();

    /**
     * Like each getter here, this reads the value from native code on every call; nothing is
     * cached in Java.
     */
    abstract public String getEventId();

    abstract public String getInvoiceId();

    abstract public String getMessage();

    /**
     * Receipts come back as a map keyed by ReceiptType, so each type holds at most one Receipt.
     */
    abstract public HashMap<com.solralio.payment_sdk.ReceiptType,com.solralio.payment_sdk.Receipt> getReceipts();

    abstract public String getSessionId();

    /**
     * A plain int, unlike the boxed types used elsewhere, so it can never be null.
     */
    abstract public int getStatus();

    abstract public com.solralio.payment_sdk.Transaction getTransaction();

    abstract public String getType();



    /**
     * Holds the native handle; destroy and finalize release it at most once, guarded by the atomic
     * flag.
     */
    private static final class CppProxy extends com.solralio.payment_sdk.PrintEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first caller sees false from getAndSet and frees the native object.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public CommerceResponse generateEventResponse()
        {
            // Each call asks native code to build a fresh response for this event.
            return native_generateEventResponse(this.nativeRef);
        }
        private native CommerceResponse native_generateEventResponse(long _nativeRef);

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
        public HashMap<com.solralio.payment_sdk.ReceiptType,com.solralio.payment_sdk.Receipt> getReceipts()
        {
            return native_getReceipts(this.nativeRef);
        }
        private native HashMap<com.solralio.payment_sdk.ReceiptType,com.solralio.payment_sdk.Receipt> native_getReceipts(long _nativeRef);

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
        public com.solralio.payment_sdk.Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native com.solralio.payment_sdk.Transaction native_getTransaction(long _nativeRef);

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);
    }
}
