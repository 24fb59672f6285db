/*
 * Defines a session-level event with a type string, an int status, a message, session and event
 * ids, and a generateResponse call that yields a CommerceResponse. The type constants name session
 * lifecycle steps and parameter setup. A private proxy implements the accessors by forwarding each
 * one to a native method along with a handle. It releases the native object once, either on
 * explicit destroy or at finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Event that the SDK sends to the application.
 */

public abstract class CommerceEvent {

    /*
     * App Events
     */
    public static final String SESSION_STARTED = "SESSION_STARTED";
    /**
     * These are the type strings to test getType() against with equals(). The extra spaces only
     * align the source and are not part of the values.
     */
    public static final String SESSION_ENDED   = "SESSION_ENDED";
    public static final String SESSION_ERROR   = "SESSION_ERROR";
    public static final String SESSION_CLOSED  = "SESSION_CLOSED";
    public static final String SESSION_RESUMED = "SESSION_RESUMED";
    public static final String PARAMETER_SETUP = "PARAMETER_SETUP";

/**
     * @return event type
     */

    public abstract String getType();

    /**
     * @return event status.
     */

    public abstract int getStatus();

    /**
     * @return event message.
     */

    public abstract String getMessage();

    /**
     * @return event response.
     */

    public abstract CommerceResponse generateResponse();

    /**
     * @return session Id.
     */

    public abstract String getSessionId();

    /**
     * @return events unique id.
     */

    public abstract String getEventId();

    /**
     * A private proxy with no factory, so outside this class only native code can construct it.
     * Each accessor forwards to native code with nativeRef.
     */
    private static final class CppProxy extends CommerceEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting a zero handle means every proxy that exists holds a nonzero reference for
            // its native calls.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes the check and the marking one atomic step, so nativeDestroy runs
            // once even when destroy and finalize race.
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

        /**
         * Forwards to native code to build the response. Java caches nothing, so each call asks
         * the native object again.
         */
        @Override
        public CommerceResponse generateResponse()
        {
            return native_generateResponse(this.nativeRef);
        }
        private native CommerceResponse native_generateResponse(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        @Override
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);
    }
}
