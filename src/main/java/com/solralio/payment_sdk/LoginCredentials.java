/*
 * Builds login credentials inside native code: the static createWith2 forwards the user id,
 * password, shift and till numbers to a native factory and returns the proxy it gets back. The
 * Java object holds only the native handle, which is released at most once, through destroy or
 * finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Credentials of a transaction manager login.
 */
public abstract class LoginCredentials {
    /**
     * All four strings go to native code unchecked; Java validates none of them for null or
     * emptiness.
     */
    public static LoginCredentials createWith2(String userId, String password, String shiftNumber, String tillNumber) {
        return CppProxy.createWith2(userId, password, shiftNumber, tillNumber);
    }

    private static final class CppProxy extends LoginCredentials
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A factory result with a zero handle is refused here, so a returned proxy always
            // wraps a non-zero handle.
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

        public static native LoginCredentials createWith2(String userId, String password, String shiftNumber, String tillNumber);
    }
}
