/*
 * Declares a commerce response whose event id, session id and type are only read, while message
 * and status have setters alongside setFailed and setSuccessful. The nested proxy is the concrete
 * form: it holds a long handle to a native object and forwards each call to a native JNI method
 * with that handle as the first argument. It frees the native object at most once, on an explicit
 * destroy call or on finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CommerceResponse {

    public abstract String getEventId();
    public abstract String getSessionId();
    public abstract String getType();
    public abstract int getStatus();
    public abstract String getMessage();
    public abstract void setMessage(String message);
    public abstract void setStatus(int status);
    public abstract void setFailed();
    public abstract void setSuccessful();
    private static final class CppProxy extends CommerceResponse
    {
        /**
         * Handle to the native object. It is fixed at construction and is never zero, since the
         * constructor rejects zero.
         */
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
            // getAndSet flips the flag atomically and returns its old value, so only the first of
            // several calls, whether explicit or from finalize, runs nativeDestroy. Later calls do
            // nothing, and the proxy must not be used after that.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Lets garbage collection free the native object when no caller destroyed it
            // explicitly.
            _djinni_private_destroy();
            super.finalize();
        }
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

        public void setFailed()
        {
            native_setFailed(this.nativeRef);
        }
        private native void native_setFailed(long _nativeRef);

        public void setMessage(String message)
        {
            native_setMessage(this.nativeRef, message);
        }
        private native void native_setMessage(long _nativeRef, String message);

        public void setStatus(int status)
        {
            native_setStatus(this.nativeRef, status);
        }
        private native void native_setStatus(long _nativeRef, int status);

        public void setSuccessful()
        {
            native_setSuccessful(this.nativeRef);
        }
        private native void native_setSuccessful(long _nativeRef);
    }
}
