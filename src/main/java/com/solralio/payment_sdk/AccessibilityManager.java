/*
 * Declares the payment device's accessibility controls: a status listener, a mode query, switches
 * between the assistive modes and standard mode, and a set of trainings. CppProxy, the only
 * implementation here, holds a handle to a native object. It forwards each call to a native method
 * that takes that handle as its first argument. The native object is released at most once, either
 * by an explicit _djinni_private_destroy call or else by the finalizer.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Accessibility (navigator) modes and trainings of the payment device.
 */
public abstract class AccessibilityManager {
    public abstract void setListener(AccessibilityListener listener);

    public abstract void retrieveMode();

    public abstract void enableVoice();

    public abstract void enableColorSelectionMode();

    public abstract void enableAccessibilityMode();

    public abstract void enableAssistanceMode();

    public abstract void returnToStandardMode();

    public abstract void startShortTraining();

    public abstract void startExplorationTraining();

    public abstract void startDoubleTapTraining();

    public abstract void startEdgesTraining();

    public abstract void startNavigationTraining();

    public abstract void startSubmitDigitTraining();

    public abstract void startEnterPinTraining();

    /**
     * The class and its constructor are private, so instances can only be made inside this class
     * or from native code.
     */
    private static final class CppProxy extends AccessibilityManager
    {
        /**
         * Handle of the native object, fixed for the proxy's lifetime and passed to every native
         * call.
         */
        private final long nativeRef;
        /**
         * Shared by explicit destroy and the finalizer, so the native object is freed only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused at construction, so every call below has a non-zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet is atomic, so when two callers race, only the first sees false and calls
            // nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the proxy is garbage collected and frees the native object if no explicit
         * destroy came first.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setListener(AccessibilityListener listener)
        {
            // Every override has this shape: it passes the stored handle and any arguments to the
            // matching native method.
            native_setListener(this.nativeRef, listener);
        }
        /**
         * Implemented in native code. A missing library or symbol surfaces as UnsatisfiedLinkError
         * on the first call.
         */
        private native void native_setListener(long _nativeRef, AccessibilityListener listener);

        @Override
        public void retrieveMode()
        {
            native_retrieveMode(this.nativeRef);
        }
        private native void native_retrieveMode(long _nativeRef);

        @Override
        public void enableVoice()
        {
            native_enableVoice(this.nativeRef);
        }
        private native void native_enableVoice(long _nativeRef);

        @Override
        public void enableColorSelectionMode()
        {
            native_enableColorSelectionMode(this.nativeRef);
        }
        private native void native_enableColorSelectionMode(long _nativeRef);

        @Override
        public void enableAccessibilityMode()
        {
            native_enableAccessibilityMode(this.nativeRef);
        }
        private native void native_enableAccessibilityMode(long _nativeRef);

        @Override
        public void enableAssistanceMode()
        {
            native_enableAssistanceMode(this.nativeRef);
        }
        private native void native_enableAssistanceMode(long _nativeRef);

        @Override
        public void returnToStandardMode()
        {
            native_returnToStandardMode(this.nativeRef);
        }
        private native void native_returnToStandardMode(long _nativeRef);

        @Override
        public void startShortTraining()
        {
            native_startShortTraining(this.nativeRef);
        }
        private native void native_startShortTraining(long _nativeRef);

        @Override
        public void startExplorationTraining()
        {
            native_startExplorationTraining(this.nativeRef);
        }
        private native void native_startExplorationTraining(long _nativeRef);

        @Override
        public void startDoubleTapTraining()
        {
            native_startDoubleTapTraining(this.nativeRef);
        }
        private native void native_startDoubleTapTraining(long _nativeRef);

        @Override
        public void startEdgesTraining()
        {
            native_startEdgesTraining(this.nativeRef);
        }
        private native void native_startEdgesTraining(long _nativeRef);

        @Override
        public void startNavigationTraining()
        {
            native_startNavigationTraining(this.nativeRef);
        }
        private native void native_startNavigationTraining(long _nativeRef);

        @Override
        public void startSubmitDigitTraining()
        {
            native_startSubmitDigitTraining(this.nativeRef);
        }
        private native void native_startSubmitDigitTraining(long _nativeRef);

        @Override
        public void startEnterPinTraining()
        {
            native_startEnterPinTraining(this.nativeRef);
        }
        private native void native_startEnterPinTraining(long _nativeRef);
    }
}
