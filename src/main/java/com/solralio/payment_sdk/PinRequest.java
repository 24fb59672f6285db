/*
 * Builds PIN requests through three static factories: enter, enter-and-verify, and verify existing
 * CardholderPin data. Each factory forwards its arguments to a static native method on CppProxy
 * and returns the object it yields. The class declares no instance methods, so a PinRequest is
 * only passed onward. Its proxy holds a native handle that is released at most once.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PinRequest {
    /**
     * pinPadSessionTimeout is a boxed Integer, so null can be passed; Java applies no default or
     * range check.
     */
    public static PinRequest createEnter(String id, String prompt, String minPin, String maxPin, Integer pinPadSessionTimeout) {
        return PinRequest.CppProxy.createEnter(id, prompt, minPin, maxPin, pinPadSessionTimeout);
    }

    public static PinRequest createEnterAndVerify(String id, String prompt, Integer minPin, CardholderPin maxPin) {
        return PinRequest.CppProxy.createEnterAndVerify(id, prompt, minPin, maxPin);
    }

    /**
     * Takes already-captured PIN data and a message; both go to native code as given.
     */
    public static PinRequest createVerify(CardholderPin pinData, String message) {
        return PinRequest.CppProxy.createVerify(pinData, message);
    }

    private static final class CppProxy extends PinRequest {
        /**
         * Opaque native handle; it is the proxy's only link to the request's data.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle throws, so no proxy exists without a native object.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * The atomic flag ensures nativeDestroy runs at most once across explicit calls and
         * finalization.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native PinRequest createEnter(String id, String prompt, String minPin, String maxPin, Integer pinPadSessionTimeout);

        public static native PinRequest createEnterAndVerify(String id, String prompt, Integer minPin, CardholderPin maxPin);

        public static native PinRequest createVerify(CardholderPin pinData, String message);
    }
}
