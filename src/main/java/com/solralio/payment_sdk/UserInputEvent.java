/*
 * Presents a native user-input event to Java. Callers can read the input type and subcommand,
 * default value, message, request parameters, values, a signature Image, status, and event,
 * invoice and session ids, and can obtain a UserInputEventResponse. The private CppProxy turns
 * each call into a native call that carries its stored handle. Four string constants are declared,
 * but none is read within this class. Native resources are freed once, through
 * _djinni_private_destroy or else from finalize.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserInputEvent {
    /**
     * The response object is built natively from this event's state; Java only returns what the
     * native call gives back.
     */
    public abstract UserInputEventResponse generateUserInputEventResponse();

    /**
     * getDefaultValue and getValues are separate native lookups, so reading one never fills in or
     * changes the other on the Java side.
     */
    public abstract String getDefaultValue();

    public abstract String getEventId();

    public abstract InputSubcommand getInputSubcommand();

    public abstract InputType getInputType();

    public abstract String getInternalData();

    public abstract String getInvoiceId();

    public abstract String getMessage();

    public abstract RequestParameters getRequestParameters();

    public abstract String getSessionId();

    /**
     * The return type is an object reference and Java performs no check, so callers should allow
     * for a null Image.
     */
    public abstract Image getSignature();

    /**
     * Returns primitive int, so the status always carries a value and unboxing can never fail
     * here.
     */
    public abstract int getStatus();

    public abstract Transaction getTransaction();

    public abstract String getType();

    public abstract Values getValues();

    public static final String INPUT_MASK_CAPABILITY = "INPUT_MASK_CAPABILITY";

    /**
     * RECEIVED_TYPE and REQUEST_TYPE are strings distinct from TYPE. Since getType is answered
     * natively, which string a given event reports is not decided in this class.
     */
    public static final String RECEIVED_TYPE = "USER_INPUT_RECEIVED_EVENT";

    public static final String REQUEST_TYPE = "USER_INPUT_REQUESTED_EVENT";

    public static final String TYPE = "USER_INPUT_EVENT";

    private static final class CppProxy extends UserInputEvent
    {
        /**
         * Native handle, fixed at construction; the constructor below guarantees it is never zero.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws RuntimeException before assignment, so no proxy ever forwards a
            // zero handle to native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet(true) ensures only the first caller, whether an explicit destroy or the
            // finalizer, reaches nativeDestroy. Every later call finds true and skips it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Like every override below, this forwards this.nativeRef without checking destroyed, so
         * the proxy must not be used after it is destroyed.
         */
        @Override
        public UserInputEventResponse generateUserInputEventResponse()
        {
            return native_generateUserInputEventResponse(this.nativeRef);
        }
        private native UserInputEventResponse native_generateUserInputEventResponse(long _nativeRef);

        @Override
        public String getDefaultValue()
        {
            return native_getDefaultValue(this.nativeRef);
        }
        private native String native_getDefaultValue(long _nativeRef);

        @Override
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        @Override
        public InputSubcommand getInputSubcommand()
        {
            return native_getInputSubcommand(this.nativeRef);
        }
        private native InputSubcommand native_getInputSubcommand(long _nativeRef);

        @Override
        public InputType getInputType()
        {
            return native_getInputType(this.nativeRef);
        }
        private native InputType native_getInputType(long _nativeRef);

        @Override
        public String getInternalData()
        {
            return native_getInternalData(this.nativeRef);
        }
        private native String native_getInternalData(long _nativeRef);

        @Override
        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        @Override
        public RequestParameters getRequestParameters()
        {
            return native_getRequestParameters(this.nativeRef);
        }
        private native RequestParameters native_getRequestParameters(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        @Override
        public Image getSignature()
        {
            return native_getSignature(this.nativeRef);
        }
        private native Image native_getSignature(long _nativeRef);

        @Override
        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

        @Override
        public Values getValues()
        {
            return native_getValues(this.nativeRef);
        }
        private native Values native_getValues(long _nativeRef);
    }
}
