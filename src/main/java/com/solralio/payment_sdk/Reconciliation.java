/*
 * Presents a reconciliation record to Java through an abstract class whose four accessors are
 * answered by native code via the nested CppProxy. That proxy keeps a native handle and releases
 * it once through _djinni_private_destroy, either when called explicitly or from finalize.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Reconciliation {
    public abstract String getId();
    public abstract String getTimestamp();
    /**
     * The boxed Boolean and Integer return types allow native code to return null. A caller that
     * unboxes the result into boolean or int would get a NullPointerException in that case.
     */
    public abstract Boolean isSettled();
    public abstract Integer getAcquirerId();

    private static final class CppProxy extends Reconciliation
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is refused, so each native_ call below always receives a non-zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first caller to flip the flag from false to true frees the native object,
            // so a finalize after an explicit destroy does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getId()
        {
            return native_getId(this.nativeRef);
        }
        private native String native_getId(long _nativeRef);

        @Override
        public String getTimestamp()
        {
            return native_getTimestamp(this.nativeRef);
        }
        private native String native_getTimestamp(long _nativeRef);

        @Override
        public Boolean isSettled()
        {
            return native_isSettled(this.nativeRef);
        }
        private native Boolean native_isSettled(long _nativeRef);

        @Override
        public Integer getAcquirerId()
        {
            return native_getAcquirerId(this.nativeRef);
        }
        private native Integer native_getAcquirerId(long _nativeRef);
    }
}
