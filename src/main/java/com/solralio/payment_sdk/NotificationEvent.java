/*
 * Describes a notification event whose data is held by a native object and read through a private
 * proxy. The abstract getters expose session, event and invoice identifiers, an int status, a
 * message, a Transaction, a NotificationType and internal data; each is answered by a native call
 * that receives the proxy's handle. The class declares no setters and no create factory, so Java
 * code outside it cannot construct or modify an instance. generateTransactionEventResponse also
 * forwards to native code and returns whatever TransactionEventResponse comes back.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NotificationEvent {
    public abstract String getSessionId();

    public abstract String getEventId();

    public abstract String getInvoiceId();

    /**
     * The status is a raw int; nothing here maps it to named values.
     */
    public abstract int getStatus();

    public abstract String getMessage();

    public abstract Transaction getTransaction();

    public abstract NotificationType getNotificationType();

    public abstract String getInternalData();

    /**
     * getType is answered by native code, independently of the TYPE constant below.
     */
    public abstract String getType();

    /** Converts this into a TransactionEventResponse. */
    public abstract TransactionEventResponse generateTransactionEventResponse();

    /**
     * A public string constant. Nothing in this class compares it with getType.
     */
    public static final String TYPE = "NOTIFICATION_EVENT";

    /**
     * Uses the same handle and single-destroy scheme as the other proxies, but has no static
     * native factory, so this file provides no way to obtain an instance.
     */
    private static final class CppProxy extends NotificationEvent {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * The first call flips the flag and frees the native object. Repeated calls, including the
         * one from finalize, find the flag already true and do nothing.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(nativeRef);
        }

        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getSessionId() {
            return native_getSessionId(nativeRef);
        }
        private native String native_getSessionId(long nativeRef);

        @Override
        public String getEventId() {
            return native_getEventId(nativeRef);
        }
        private native String native_getEventId(long nativeRef);

        @Override
        public String getInvoiceId() {
            return native_getInvoiceId(nativeRef);
        }
        private native String native_getInvoiceId(long nativeRef);

        @Override
        public int getStatus() {
            return native_getStatus(nativeRef);
        }
        private native int native_getStatus(long nativeRef);

        @Override
        public String getMessage() {
            return native_getMessage(nativeRef);
        }
        private native String native_getMessage(long nativeRef);

        @Override
        public Transaction getTransaction() {
            return native_getTransaction(nativeRef);
        }
        private native Transaction native_getTransaction(long nativeRef);

        @Override
        public NotificationType getNotificationType() {
            return native_getNotificationType(nativeRef);
        }
        private native NotificationType native_getNotificationType(long nativeRef);

        @Override
        public String getInternalData() {
            return native_getInternalData(nativeRef);
        }
        private native String native_getInternalData(long nativeRef);

        @Override
        public String getType() {
            return native_getType(nativeRef);
        }
        private native String native_getType(long nativeRef);

        /**
         * The native method names its handle parameter _nativeRef, but it receives the same
         * nativeRef as every other call here.
         */
        @Override
        public TransactionEventResponse generateTransactionEventResponse() {
            return native_generateTransactionEventResponse(nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);
    }
}
