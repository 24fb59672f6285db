/*
 * Opaque handle to a native response object. Java exposes no getters, only the static
 * asCommerceResponse, which hands the object to native code and gets it back typed as
 * CommerceResponse. The private CppProxy owns the native handle, rejects zero and releases the
 * handle at most once.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Answer to an AmountAdjustedEvent, sent back through TransactionManager.sendEventResponse.
 */
public abstract class AmountAdjustedEventResponse {
    /**
     * Delegates straight to the native static method; the argument is passed as is, with no null
     * check on the Java side.
     */
    public static CommerceResponse asCommerceResponse(AmountAdjustedEventResponse ptr) {
        return CppProxy.asCommerceResponse(ptr);
    }

    private static final class CppProxy extends AmountAdjustedEventResponse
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
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native CommerceResponse asCommerceResponse(AmountAdjustedEventResponse ptr);
    }
}
