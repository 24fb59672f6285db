/*
 * Defines the authorization result from a payment host as an abstract type: authorization code,
 * decision, EMV tags, authorized amount, response type, signature override flag and message. Its
 * only implementation here forwards every call to native code. The static factories pass their
 * arguments to native create functions that return a CppProxy. The proxy keeps only a native
 * handle, and each getter passes that handle to a matching native method. The handle is released
 * at most once, either through _djinni_private_destroy or when the object is finalized.
 */
package com.solralio.payment_sdk;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HostResponse {
    public abstract String getAuthorizationCode();

    public abstract HostDecisionType getHostDecision();

    public abstract HashMap<String, String> getEmvTags();

    public abstract Decimal getAuthAmount();

    public abstract HostResponseType getType();

    public abstract Boolean getSignatureOverride();

    public abstract String getMessage();

    /**
     * Delegates straight to the native factory, so the returned object's data lives on the native
     * side. Unlike createWithMessage, this variant takes no message argument.
     */
    public static HostResponse create(String authorizationCode, HostDecisionType hostDecision, HashMap<String, String> emvTags, Decimal authAmount, HostResponseType type, Boolean signatureOverride) {
        return CppProxy.create(authorizationCode, hostDecision, emvTags, authAmount, type, signatureOverride);
    }

    public static HostResponse createWithMessage(String authorizationCode, HostDecisionType hostDecision, HashMap<String, String> emvTags, Decimal authAmount, HostResponseType type, Boolean signatureOverride, String message) {
        return CppProxy.createWithMessage(authorizationCode, hostDecision, emvTags, authAmount, type, signatureOverride, message);
    }

    private static final class CppProxy extends HostResponse
    {
        private final long nativeRef;
        /**
         * getAndSet in _djinni_private_destroy makes the release happen at most once, even if an
         * explicit call and finalize run on different threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at construction, so every proxy that exists holds a
            // nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs the same once-only release when the garbage collector finalizes the proxy, so a
         * proxy that is never destroyed explicitly still frees its native object. When that
         * happens depends on the collector.
         */
        @Override
        protected void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        private native String native_getAuthorizationCode(long _nativeRef);
        @Override
        public  String getAuthorizationCode()
        {
            return native_getAuthorizationCode(this.nativeRef);
        }

        private native HostDecisionType native_getHostDecision(long _nativeRef);
        @Override
        public  HostDecisionType getHostDecision()
        {
            return native_getHostDecision(this.nativeRef);
        }

        private native HashMap<String, String> native_getEmvTags(long _nativeRef);
        @Override
        public  HashMap<String, String> getEmvTags()
        {
            return native_getEmvTags(this.nativeRef);
        }

        private native Decimal native_getAuthAmount(long _nativeRef);
        @Override
        public  Decimal getAuthAmount()
        {
            return native_getAuthAmount(this.nativeRef);
        }

        private native HostResponseType native_getType(long _nativeRef);
        @Override
        public  HostResponseType getType()
        {
            return native_getType(this.nativeRef);
        }

        private native Boolean native_getSignatureOverride(long _nativeRef);
        @Override
        public  Boolean getSignatureOverride()
        {
            return native_getSignatureOverride(this.nativeRef);
        }

        private native String native_getMessage(long _nativeRef);
        @Override
        public  String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }

        public static native HostResponse create(String authorizationCode, HostDecisionType hostDecision, HashMap<String, String> emvTags, Decimal authAmount, HostResponseType type, Boolean signatureOverride);

        public static native HostResponse createWithMessage(String authorizationCode, HostDecisionType hostDecision, HashMap<String, String> emvTags, Decimal authAmount, HostResponseType type, Boolean signatureOverride, String message);
    }
}
