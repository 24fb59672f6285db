/*
 * Defines a response to a user-input event whose state lives in a native object, not in Java. The
 * private CppProxy subclass implements each abstract accessor by calling a JNI method with its
 * stored nativeRef handle. Callers read the input type and subcommand, fill in status, values,
 * message or internal data, and may mark the response timed out or cancelled, so all reads and
 * writes land in the native object. The two static methods hand the same Java object to native
 * code to get a TransactionEventResponse or CommerceResponse view. The native object is released
 * once, by an explicit _djinni_private_destroy call or at finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserInputEventResponse {

    /**
     * Get the input request type   
     */
    public abstract InputType getResponseInputType();

    /**
     * Get the input sub command  
     */
    public abstract InputSubcommand getResponseInputSubcommand();

    /**
     * Get status of this response.
     */
    public abstract int getStatus();

    /**
     * Set status of this response.
     */
    public abstract void setStatus(int r);

    /**
     * Get data associated with the request   
     */
    public abstract Values getResponseValues();

    /**
     * Set the response values   
     */
    public abstract void setValues(Values v);

    /**
     * Get internal data associated with the request   
     */
    public abstract String getInternalData();

    /**
     * Set the response internal data   
     */
    public abstract void setInternalData(String s);

    /**
     * Get the message   
     */
    public abstract String getMessage();

    /**
     * Set the message   
     */
    public abstract void setMessage(String message);

    /**
     * Get the transaction subject of the request   
     */
    public abstract Transaction getTransaction();

    /**
     * Update the transaction subject of the request   
     */
    public abstract void updateTransaction(Transaction transaction);

    /**
     * Get the request invoice ID.  
     */
    public abstract String getInvoiceId();

    /**
     * Set timed out   
     */
    public abstract void setTimedOut();

    /**
     * Set cancelled   
     */
    public abstract void setCancelled();

    /**
     * Get this response as a TransactionEventResponse.
     */
    public static TransactionEventResponse asTransactionEventResponse(UserInputEventResponse response) {
        // The conversion is done wholly by the native static method in CppProxy, and Java adds no
        // type check, so native code decides what comes back for a response of another kind.
        return CppProxy.asTransactionEventResponse(response);
    }

    /**
     * Get this response as a CommerceResponse.
     */
    public static CommerceResponse asCommerceResponse(UserInputEventResponse response) {
        // Same delegation as asTransactionEventResponse, aimed at CommerceResponse; the argument
        // is passed on unchecked, null included.
        return CppProxy.asCommerceResponse(response);
    }

    /**
     * The constructor is private and no Java code in this class calls it, so instances come from
     * native code wrapping an existing native object.
     */
    private static final class CppProxy extends UserInputEventResponse
    {
        /**
         * Every accessor passes this handle first so the native side knows which object to act on;
         * being final, it binds the proxy to one native object.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle would give a proxy with nothing behind it, so construction fails
            // before the field is set.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet reads the old flag and sets it in one atomic step, so when explicit
            // destroy, the finalizer or two threads race, only the caller that saw false frees the
            // native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            // Fallback for proxies never destroyed explicitly; the flag makes it a no-op if
            // destroy already ran.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * These take the Java response object itself rather than a raw handle.
         */
        public static native TransactionEventResponse asTransactionEventResponse(UserInputEventResponse response);

        public static native CommerceResponse asCommerceResponse(UserInputEventResponse response);

        @Override
        public InputType getResponseInputType()
        {
            return native_getResponseInputType(this.nativeRef);
        }
        private native InputType native_getResponseInputType(long _nativeRef);

        @Override
        public InputSubcommand getResponseInputSubcommand()
        {
            return native_getResponseInputSubcommand(this.nativeRef);
        }
        private native InputSubcommand native_getResponseInputSubcommand(long _nativeRef);

        @Override
        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        @Override
        public void setStatus(int r)
        {
            native_setStatus(this.nativeRef, r);
        }
        private native void native_setStatus(long _nativeRef, int r);

        @Override
        public Values getResponseValues()
        {
            return native_getResponseValues(this.nativeRef);
        }
        private native Values native_getResponseValues(long _nativeRef);

        @Override
        public void setValues(Values v)
        {
            native_setValues(this.nativeRef, v);
        }
        private native void native_setValues(long _nativeRef, Values v);

        @Override
        public String getInternalData()
        {
            return native_getInternalData(this.nativeRef);
        }
        private native String native_getInternalData(long _nativeRef);

        @Override
        public void setInternalData(String s)
        {
            native_setInternalData(this.nativeRef, s);
        }
        private native void native_setInternalData(long _nativeRef, String s);

        @Override
        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        @Override
        public void setMessage(String message)
        {
            native_setMessage(this.nativeRef, message);
        }
        private native void native_setMessage(long _nativeRef, String message);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public void updateTransaction(Transaction transaction)
        {
            native_updateTransaction(this.nativeRef, transaction);
        }
        private native void native_updateTransaction(long _nativeRef, Transaction transaction);

        @Override
        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public void setTimedOut()
        {
            // Takes no argument beyond the handle, so the resulting state is set entirely by the
            // native object; setCancelled below works the same way.
            native_setTimedOut(this.nativeRef);
        }
        private native void native_setTimedOut(long _nativeRef);

        @Override
        public void setCancelled()
        {
            native_setCancelled(this.nativeRef);
        }
        private native void native_setCancelled(long _nativeRef);
    }
}
