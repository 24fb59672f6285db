/*
 * Exposes a PIN event from native code: the cardholder PIN data, plus event id, session id,
 * message, status and type. The private CppProxy answers each getter by passing its native handle
 * to a same-named native method and keeps no copy in Java. It releases that handle at most once,
 * through _djinni_private_destroy or the finalizer.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PinEvent {
    /**
     * Fixed label that callers can compare with getType(). getType itself reads the native value
     * and does not return this field.
     */
    public final static String TYPE = "PIN_EVENT";

    public abstract CardholderPin getCardholderPin();

    public abstract String getEventId();

    public abstract String getMessage();

    public abstract String getSessionId();

    public abstract int getStatus();

    public abstract String getType();

    private static final class CppProxy extends PinEvent {
        /**
         * Opaque native handle passed as the first argument of every native call below.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Rejects a zero handle, so every proxy is backed by a native object.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet(true) is atomic, so nativeDestroy runs once no matter how often this method or
         * the finalizer runs.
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
         * Every getter below forwards nativeRef to its same-named native method and returns the
         * value unchanged.
         */
        @Override
        public CardholderPin getCardholderPin()
        {
            return native_getCardholderPin(this.nativeRef);
        }
        private native CardholderPin native_getCardholderPin(long _nativeRef);

        @Override
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        @Override
        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        /**
         * Status is a raw int with no Java-side meaning or range check.
         */
        @Override
        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);
    }
}
