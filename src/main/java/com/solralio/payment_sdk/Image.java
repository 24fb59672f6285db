/*
 * Describes an image as a format string plus raw bytes, with the data held on the native side.
 * create returns a CppProxy that wraps a native handle, and each getter and setter forwards that
 * handle to a native method. The handle is released at most once, through _djinni_private_destroy
 * or finalize, guarded by an AtomicBoolean.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Image {
    public abstract String getFormat();

    public abstract void setFormat(String format);

    public abstract byte[] getData();

    public abstract void setData(byte[] data);

    /**
     * Takes no arguments, so the format and data are supplied afterwards through the setters.
     */
    public static Image create() {
        return CppProxy.create();
    }

    private static final class CppProxy extends Image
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
            // getAndSet returns the previous flag, so only the first caller sees false and frees
            // the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        private native String native_getFormat(long _nativeRef);
        @Override
        public  String getFormat()
        {
            return native_getFormat(this.nativeRef);
        }

        private native void native_setFormat(long _nativeRef, String format);
        @Override
        public  void setFormat(String format)
        {
            native_setFormat(this.nativeRef, format);
        }

        private native byte[] native_getData(long _nativeRef);
        @Override
        public  byte[] getData()
        {
            return native_getData(this.nativeRef);
        }

        private native void native_setData(long _nativeRef, byte[] data);
        @Override
        public  void setData(byte[] data)
        {
            native_setData(this.nativeRef, data);
        }

        public static native Image create();
    }
}
