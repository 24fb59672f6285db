/*
 * Proxy for an amount-adjusted event owned by native code. getType, getStatus and getMessage read
 * the event's fields, and generateAmountAdjustedEventResponse asks native code for the matching
 * response object. All four calls go through the private CppProxy, which holds the native handle,
 * refuses zero and releases the handle at most once, by explicit destroy or by finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Event of the native core, delivered to CommerceListener2, asking the POS to accept an adjusted amount.
 */
public abstract class AmountAdjustedEvent {
    public abstract String getType();

    public abstract int getStatus();

    public abstract String getMessage();

    public abstract AmountAdjustedEventResponse generateAmountAdjustedEventResponse();

    private static final class CppProxy extends AmountAdjustedEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front, so none of the four methods can forward zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic swap means an explicit call, finalization and concurrent callers together
            // trigger at most one release.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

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
        public AmountAdjustedEventResponse generateAmountAdjustedEventResponse()
        {
            // Nothing is cached in the proxy, so every call goes back to native code for the
            // response.
            return native_generateAmountAdjustedEventResponse(this.nativeRef);
        }
        private native AmountAdjustedEventResponse native_generateAmountAdjustedEventResponse(long _nativeRef);
    }
}
