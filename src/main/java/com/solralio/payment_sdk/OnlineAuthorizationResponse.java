/*
 * Exposes a native online-authorization result to Java. It offers getters and setters for the
 * authorization code, response code, issuer authentication data and online result, and read access
 * to the invoice id and Transaction. The abstract class fixes the API, and the private CppProxy
 * subclass implements every method by passing its stored native handle to a matching native
 * method, so the values live on the native side. The two static helpers hand a response to native
 * code and return the CommerceResponse or TransactionEventResponse it yields. The handle is
 * released at most once, either by an explicit _djinni_private_destroy call or by the finalizer.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class OnlineAuthorizationResponse {
    public abstract String getAuthorizationCode();

    public abstract String getAuthorizationResponseCode();

    public abstract String getInvoiceId();

    public abstract String getIssuerAuthenticationData();

    public abstract boolean getOnlineResult();

    public abstract Transaction getTransaction();

    public abstract void setAuthorizationCode(String authorizationCode);

    public abstract void setAuthorizationResponseCode(String authorizationResponseCode);

    public abstract void setIssuerAuthenticationData(String issuerAuthenticationData);

    public abstract void setOnlineResult(boolean onlineResult);

    public abstract void updateTransaction(Transaction transaction);

    /**
     * Delegates to CppProxy's static native method, so the result comes entirely from native code
     * and Java adds no checks on the argument.
     */
    public static CommerceResponse asCommerceResponse(OnlineAuthorizationResponse response) {
        return CppProxy.asCommerceResponse(response);
    }

    public static TransactionEventResponse asTransactionEventResponse(OnlineAuthorizationResponse response) {
        return CppProxy.asTransactionEventResponse(response);
    }

    /**
     * Java-side proxy whose only state is a handle to a native object. Its constructor is private,
     * so it cannot be built from outside this class.
     */
    private static final class CppProxy extends OnlineAuthorizationResponse {
        /**
         * Opaque handle to the native object; it is fixed for the proxy's life and passed as the
         * first argument of each native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Rejects a zero handle up front, so a proxy never exists without a native object to
         * forward to.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet(true) reads and sets the flag in one atomic step, so nativeDestroy runs at
         * most once. This holds if the method is called twice, or if an explicit call and the
         * finalizer overlap: every later call sees true and does nothing.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Fallback that releases the native object when the proxy is garbage-collected, in case no
         * one called _djinni_private_destroy earlier.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each override below follows one pattern: it passes nativeRef and any arguments to the
         * private native method of the same name and returns the result unchanged. Nothing is
         * cached in Java, so a read reflects the native object at call time.
         */
        @Override
        public String getAuthorizationCode()
        {
            return native_getAuthorizationCode(this.nativeRef);
        }
        private native String native_getAuthorizationCode(long _nativeRef);

        @Override
        public String getAuthorizationResponseCode()
        {
            return native_getAuthorizationResponseCode(this.nativeRef);
        }
        private native String native_getAuthorizationResponseCode(long _nativeRef);

        @Override
        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public String getIssuerAuthenticationData()
        {
            return native_getIssuerAuthenticationData(this.nativeRef);
        }
        private native String native_getIssuerAuthenticationData(long _nativeRef);

        @Override
        public boolean getOnlineResult()
        {
            return native_getOnlineResult(this.nativeRef);
        }
        private native boolean native_getOnlineResult(long _nativeRef);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        /**
         * Setters write straight into the native object, so a later getter call reads the new
         * value back through native code.
         */
        @Override
        public void setAuthorizationCode(String authorizationCode)
        {
            native_setAuthorizationCode(this.nativeRef, authorizationCode);
        }
        private native void native_setAuthorizationCode(long _nativeRef, String authorizationCode);

        @Override
        public void setAuthorizationResponseCode(String authorizationResponseCode)
        {
            native_setAuthorizationResponseCode(this.nativeRef, authorizationResponseCode);
        }
        private native void native_setAuthorizationResponseCode(long _nativeRef, String authorizationResponseCode);

        @Override
        public void setIssuerAuthenticationData(String issuerAuthenticationData)
        {
            native_setIssuerAuthenticationData(this.nativeRef, issuerAuthenticationData);
        }
        private native void native_setIssuerAuthenticationData(long _nativeRef, String issuerAuthenticationData);

        @Override
        public void setOnlineResult(boolean onlineResult)
        {
            native_setOnlineResult(this.nativeRef, onlineResult);
        }
        private native void native_setOnlineResult(long _nativeRef, boolean onlineResult);

        /**
         * The Transaction is passed as is to the native method; Java keeps no reference to it.
         */
        @Override
        public void updateTransaction(Transaction transaction)
        {
            native_updateTransaction(this.nativeRef, transaction);
        }
        private native void native_updateTransaction(long _nativeRef, Transaction transaction);

        /**
         * Static natives backing the public as* helpers. They take the abstract type rather than a
         * handle, so they need no proxy instance.
         */
        public static native CommerceResponse asCommerceResponse(OnlineAuthorizationResponse response);

        public static native TransactionEventResponse asTransactionEventResponse(OnlineAuthorizationResponse response);
    }
}
