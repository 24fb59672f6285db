/*
 * Read-only view of accessibility flags kept by native code: the abstract class declares eleven
 * boolean queries, and the private CppProxy subclass answers each by passing its stored native
 * handle to a matching native method. No Java code here calls the private constructor, so proxies
 * come from the native side. Every flag is read fresh on each call, with nothing cached in Java.
 * The handle is released at most once, either by an explicit _djinni_private_destroy or by
 * finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Accessibility modes and trainings that are active on the payment device.
 */
public abstract class AccessibilityModeStatus {
    /**
     * This query and the six after it each report a single training; Java combines none of them,
     * so a caller that needs to know whether any training is active must check them one by one.
     */
    public abstract boolean isShortTrainingActive();

    public abstract boolean isExplorationTrainingActive();

    public abstract boolean isDoubleTapTrainingActive();

    public abstract boolean isEdgesTrainingActive();

    public abstract boolean isNavigationTrainingActive();

    public abstract boolean isSubmitDigitTrainingActive();

    public abstract boolean isEnterPinTrainingActive();

    /**
     * The mode flags from here down are read the same way as the trainings, each through its own
     * native call with no shared Java state.
     */
    public abstract boolean isAccessibilityModeActive();

    public abstract boolean isAssistanceModeActive();

    public abstract boolean isColorSelectionActive();

    public abstract boolean isVoiceActivationEnabled();

    /**
     * Private, so callers only ever see the abstract type and never name the proxy directly.
     */
    private static final class CppProxy extends AccessibilityModeStatus
    {
        /**
         * Handle to the native object; it is final and checked at construction, so every
         * forwarding method passes a value that was non-zero when the proxy was made.
         */
        private final long nativeRef;
        /**
         * Release guard: once it is set, later destroy calls and finalization skip nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle points at no native object, so construction fails with a
            // RuntimeException rather than letting later calls forward zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet is atomic, so when two threads destroy at once only the one that sees
            // false goes on: the first call sees false and frees, the second sees true and does
            // nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the collector reclaims the proxy, which covers callers that never destroy it
         * explicitly; the flag turns it into a no-op for those that did.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean isShortTrainingActive()
        {
            // Like every override below, passes nativeRef to its native counterpart and returns
            // the native answer unchanged.
            return native_isShortTrainingActive(this.nativeRef);
        }
        private native boolean native_isShortTrainingActive(long _nativeRef);

        @Override
        public boolean isExplorationTrainingActive()
        {
            return native_isExplorationTrainingActive(this.nativeRef);
        }
        private native boolean native_isExplorationTrainingActive(long _nativeRef);

        @Override
        public boolean isDoubleTapTrainingActive()
        {
            return native_isDoubleTapTrainingActive(this.nativeRef);
        }
        private native boolean native_isDoubleTapTrainingActive(long _nativeRef);

        @Override
        public boolean isEdgesTrainingActive()
        {
            return native_isEdgesTrainingActive(this.nativeRef);
        }
        private native boolean native_isEdgesTrainingActive(long _nativeRef);

        @Override
        public boolean isNavigationTrainingActive()
        {
            return native_isNavigationTrainingActive(this.nativeRef);
        }
        private native boolean native_isNavigationTrainingActive(long _nativeRef);

        @Override
        public boolean isSubmitDigitTrainingActive()
        {
            return native_isSubmitDigitTrainingActive(this.nativeRef);
        }
        private native boolean native_isSubmitDigitTrainingActive(long _nativeRef);

        @Override
        public boolean isEnterPinTrainingActive()
        {
            return native_isEnterPinTrainingActive(this.nativeRef);
        }
        private native boolean native_isEnterPinTrainingActive(long _nativeRef);

        @Override
        public boolean isAccessibilityModeActive()
        {
            return native_isAccessibilityModeActive(this.nativeRef);
        }
        private native boolean native_isAccessibilityModeActive(long _nativeRef);

        @Override
        public boolean isAssistanceModeActive()
        {
            return native_isAssistanceModeActive(this.nativeRef);
        }
        private native boolean native_isAssistanceModeActive(long _nativeRef);

        @Override
        public boolean isColorSelectionActive()
        {
            return native_isColorSelectionActive(this.nativeRef);
        }
        private native boolean native_isColorSelectionActive(long _nativeRef);

        @Override
        public boolean isVoiceActivationEnabled()
        {
            return native_isVoiceActivationEnabled(this.nativeRef);
        }
        private native boolean native_isVoiceActivationEnabled(long _nativeRef);
    }
}
