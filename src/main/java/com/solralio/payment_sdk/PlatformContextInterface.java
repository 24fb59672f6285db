package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Platform services that the SDK depends on: localized strings looked up by LocalizedStringEnum, a
 * string key-value store (store, get, check, remove) and an instance id setter.
 * PaymentSdkInterface.create takes an instance of this class. The private CppProxy implements each
 * method by forwarding its native handle and arguments to a same-named native method, so its
 * storage is whatever the native object keeps.
 */
public abstract class PlatformContextInterface {
    public abstract String GetLocalizedString(LocalizedStringEnum message_id);

    public abstract String GetStoredValue(String key);

    /**
     * HasStoredValue is the only method here that reports whether a key is present;
     * GetStoredValue's result for a missing key is left to the implementation.
     */
    public abstract boolean HasStoredValue(String key);

    public abstract void RemoveStoredValue(String key);

    public abstract void SetInstanceId(String id);

    /**
     * Stores a value in the platform's storage.
     * 
     * @param value
     *            the value to be stored
     */
    public abstract void StoreValue(String key, String value);

    private static final class CppProxy extends PlatformContextInterface {
        /**
         * Opaque native handle, fixed at construction and passed first to each native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Refuses a zero handle, so every proxy is backed by a native object.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet(true) makes release idempotent: only the first caller, whether an explicit
         * call or the finalizer, reaches nativeDestroy.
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
         * Each override below passes nativeRef and its arguments to the same-named native method
         * and returns the result unchanged.
         */
        @Override
        public String GetLocalizedString(LocalizedStringEnum message_id)
        {
            return native_GetLocalizedString(this.nativeRef, message_id);
        }
        private native String native_GetLocalizedString(long _nativeRef, LocalizedStringEnum message_id);

        @Override
        public String GetStoredValue(String key)
        {
            return native_GetStoredValue(this.nativeRef, key);
        }
        private native String native_GetStoredValue(long _nativeRef, String key);

        @Override
        public boolean HasStoredValue(String key)
        {
            return native_HasStoredValue(this.nativeRef, key);
        }
        private native boolean native_HasStoredValue(long _nativeRef, String key);

        @Override
        public void RemoveStoredValue(String key)
        {
            native_RemoveStoredValue(this.nativeRef, key);
        }
        private native void native_RemoveStoredValue(long _nativeRef, String key);

        @Override
        public void SetInstanceId(String id)
        {
            native_SetInstanceId(this.nativeRef, id);
        }
        private native void native_SetInstanceId(long _nativeRef, String id);

        /**
         * Writes through to the native object, so a later GetStoredValue on this proxy goes to the
         * same store.
         */
        @Override
        public void StoreValue(String key, String value)
        {
            native_StoreValue(this.nativeRef, key, value);
        }
        private native void native_StoreValue(long _nativeRef, String key, String value);
    }
}
