/*
 * Represents a status message (a type string, session id, integer code and text) as an abstract
 * class whose nested CppProxy holds a native handle and answers every getter by calling a native
 * method with that handle. The five string constants give status-type names. The proxy frees its
 * native object through _djinni_private_destroy, called either directly or from finalize, and an
 * atomic flag limits that release to one call.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Status {
    
    /**
     * Status Message Type
     */
    public abstract String getType();

    /**
     * Session Identifier
     */
    public abstract String getSessionId();

    /**
     * Status Code
     */
    public abstract int getStatus();

    /**
     * Status Message
     */
    public abstract String getMessage();

    
    public static final String STATUS_INITIALIZED = "STATUS_INITIALIZED";

    
    public static final String STATUS_SETUP_COMPLETE = "STATUS_SETUP_COMPLETE";

    
    public static final String STATUS_TEARDOWN = "STATUS_TEARDOWN";

    
    public static final String STATUS_SUCCESS = "STATUS_SUCCESS";

    
    public static final String STATUS_ERROR = "STATUS_ERROR";

    private static final class CppProxy extends Status
    {
        /**
         * Handle to the native object, never zero once constructed and passed unchanged to every
         * native call, including the release.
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
            // getAndSet returns the previous flag and sets it in one atomic step, so when two
            // calls race (say an explicit destroy and finalize) only the one that sees false frees
            // the handle; the other sees true and does nothing.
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
        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);
    }
}
