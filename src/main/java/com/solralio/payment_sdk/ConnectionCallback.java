/*
 * Declares three connection callbacks, each carrying an int id: bytes read as a byte array, a
 * count of bytes written as a long, and a ConnectionStatus change. The private proxy implements
 * them by passing the id and the argument straight to native methods along with its native handle.
 * Its destroy runs only once, guarded by an atomic flag, and finalize calls it again.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/** The callback class for connections */
public abstract class ConnectionCallback {
    public abstract void bytesRead(int id, byte[] data);
    public abstract void bytesWritten(int id, long count);
    public abstract void statusChanged(int id, ConnectionStatus status);
    private static final class CppProxy extends ConnectionCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle with RuntimeException, so every constructed proxy holds a
            // non-zero one.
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
        public void bytesRead(int id, byte[] data)
        {
            // The byte array goes to native code as given; this Java method does no copy or null
            // check of its own.
            native_bytesRead(this.nativeRef, id, data);
        }
        private native void native_bytesRead(long _nativeRef, int id, byte[] data);

        public void bytesWritten(int id, long count)
        {
            native_bytesWritten(this.nativeRef, id, count);
        }
        private native void native_bytesWritten(long _nativeRef, int id, long count);

        public void statusChanged(int id, ConnectionStatus status)
        {
            native_statusChanged(this.nativeRef, id, status);
        }
        private native void native_statusChanged(long _nativeRef, int id, ConnectionStatus status);
    }
}
