/*
 * Carries a reconciliation-list result from native code to Java: identifiers, status, message and
 * the list of reconciliations. It can also build a CommerceResponse from that result. The nested
 * CppProxy forwards each call to a native object by its handle, with a once-only release guarded
 * by an atomic flag.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReconciliationsListEvent
{
    /**
     * This fixed string can be used without an instance, whereas getType asks the native object
     * each time it is called.
     */
    public static final String TYPE = "ReconciliationsListEvent";

    public abstract String getType();

    public abstract String getEventId();

    public abstract String getSessionId();

    public abstract int getStatus();

    public abstract String getMessage();

    /**
     * Each call goes through JNI and hands back the ArrayList the native side returns; the proxy
     * stores no list of its own.
     */
    public abstract ArrayList<Reconciliation> getReconciliations();

    /**
     * The response is built natively from the event the handle points to.
     */
    public abstract CommerceResponse generateResponse();

    private static final class CppProxy extends ReconciliationsListEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero means no native object, so construction fails with a RuntimeException instead
            // of producing a proxy with nothing behind it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The first caller to flip the flag frees the native event, so repeated or concurrent
            // destroy calls reach nativeDestroy at most once.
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
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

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

        @Override
        public ArrayList<Reconciliation> getReconciliations()
        {
            return native_getReconciliations(this.nativeRef);
        }
        private native ArrayList<Reconciliation> native_getReconciliations(long _nativeRef);

        @Override
        public CommerceResponse generateResponse()
        {
            return native_generateResponse(this.nativeRef);
        }
        private native CommerceResponse native_generateResponse(long _nativeRef);
    }
}
