/*
 * Main native SDK object. Static methods configure logging (file, rotation, level), report the
 * version and create an instance from a PlatformContextInterface. Instance methods select a
 * device, add and remove CommerceListener2 listeners, and initialize from defaults, a file, a
 * value map, or a map plus a ConnectionInterface. They also expose the transaction manager,
 * accessibility manager and device information, and tear the instance down. Every operation
 * forwards to CppProxy, whose instance methods pass the native handle and arguments to a
 * same-named native method. Java enforces no order between create, the initialize variants and
 * tearDown.
 */
package com.solralio.payment_sdk;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PaymentSdkInterface {
    /**
     * Configure file logger.
     */
    public static boolean configureLogFile(String log_file_name, long log_file_size_kb) {
        // Static, so logging can be set up before any instance exists; the boolean is the native
        // result passed through unchanged.
        return CppProxy.configureLogFile(log_file_name, log_file_size_kb);
    }

    /**
     * Configure file logger with file rotation.
     */
    public static boolean configureLogFileWithRotation(String log_file_name, long log_file_size_kb, long max_rotation_file) {
        // The file size and rotation count go to native code as given; Java does not range-check
        // either long.
        return CppProxy.configureLogFileWithRotation(log_file_name, log_file_size_kb, max_rotation_file);
    }

    public static void configureLogLevel(PsdkLogLevel level) {
        // Static like the other logging settings, so it can be called before create.
        CppProxy.configureLogLevel(level);
    }

    /**
     * Factory for native-backed instances, since CppProxy's constructor is private; the platform
     * context is passed straight through.
     */
    public static PaymentSdkInterface create(PlatformContextInterface platform_context) {
        return CppProxy.create(platform_context);
    }

    public static String getVersion() {
        return CppProxy.getVersion();
    }

    /**
     * defer_device_initialisation is passed through untouched; Java does not act on it.
     */
    public abstract void UseDevice(PsdkDeviceInformation device_info, boolean defer_device_initialisation);

    /**
     * Listeners are handed to native code; Java keeps no list of them, so add and remove pairing
     * is tracked natively.
     */
    public abstract void addListener(CommerceListener2 listener);

    public abstract void displayConfiguration(CommerceListener2 listener);

    public abstract AccessibilityManager getAccessibilityManager();

    public abstract PsdkDeviceInformation getDeviceInformation();

    /**
     * Fully qualified return type, naming this package's TransactionManager explicitly.
     */
    public abstract com.solralio.payment_sdk.TransactionManager getTransactionManager();

    public abstract void initialize(CommerceListener2 listener);

    public abstract void initializeFromFile(CommerceListener2 listener, String config_file_path);

    /**
     * The whole map goes to native code; Java does not check its keys or values.
     */
    public abstract void initializeFromValues(CommerceListener2 listener, HashMap<String,String> config_values);

    /**
     * Same inputs as initializeFromValues, plus a caller-supplied ConnectionInterface passed along
     * with them.
     */
    public abstract void initializeWithConnection(CommerceListener2 listener, HashMap<String,String> config_values, ConnectionInterface connection_interface);

    public abstract void removeListener(CommerceListener2 listener);

    public abstract void tearDown();

    /**
     * Private proxy whose only state is the native handle; every instance method below forwards
     * through it.
     */
    private static final class CppProxy extends PaymentSdkInterface {
        /**
         * Opaque native handle, fixed for the proxy's life and passed first to each native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is rejected, so a proxy always refers to a native object.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * The atomic getAndSet makes nativeDestroy run at most once, even if both an explicit call
         * and the finalizer reach it.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the native object on garbage collection when no explicit destroy happened.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each override below passes nativeRef plus its arguments to the same-named native method
         * and returns any result unchanged.
         */
        @Override
        public void UseDevice(PsdkDeviceInformation device_info, boolean defer_device_initialisation)
        {
            native_UseDevice(this.nativeRef, device_info, defer_device_initialisation);
        }
        private native void native_UseDevice(long _nativeRef, PsdkDeviceInformation device_info, boolean defer_device_initialisation);

        @Override
        public void addListener(CommerceListener2 listener)
        {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, CommerceListener2 listener);

        @Override
        public void displayConfiguration(CommerceListener2 listener)
        {
            native_displayConfiguration(this.nativeRef, listener);
        }
        private native void native_displayConfiguration(long _nativeRef, CommerceListener2 listener);

        @Override
        public AccessibilityManager getAccessibilityManager()
        {
            return native_getAccessibilityManager(this.nativeRef);
        }
        private native AccessibilityManager native_getAccessibilityManager(long _nativeRef);

        @Override
        public PsdkDeviceInformation getDeviceInformation()
        {
            return native_getDeviceInformation(this.nativeRef);
        }
        private native PsdkDeviceInformation native_getDeviceInformation(long _nativeRef);

        @Override
        public com.solralio.payment_sdk.TransactionManager getTransactionManager()
        {
            return native_getTransactionManager(this.nativeRef);
        }
        private native com.solralio.payment_sdk.TransactionManager native_getTransactionManager(long _nativeRef);

        @Override
        public void initialize(CommerceListener2 listener)
        {
            native_initialize(this.nativeRef, listener);
        }
        private native void native_initialize(long _nativeRef, CommerceListener2 listener);

        @Override
        public void initializeFromFile(CommerceListener2 listener, String config_file_path)
        {
            native_initializeFromFile(this.nativeRef, listener, config_file_path);
        }
        private native void native_initializeFromFile(long _nativeRef, CommerceListener2 listener, String config_file_path);

        @Override
        public void initializeFromValues(CommerceListener2 listener, HashMap<String,String> config_values)
        {
            native_initializeFromValues(this.nativeRef, listener, config_values);
        }
        private native void native_initializeFromValues(long _nativeRef, CommerceListener2 listener, HashMap<String,String> config_values);

        @Override
        public void initializeWithConnection(CommerceListener2 listener, HashMap<String,String> config_values, ConnectionInterface connection_interface)
        {
            native_initializeWithConnection(this.nativeRef, listener, config_values, connection_interface);
        }
        private native void native_initializeWithConnection(long _nativeRef, CommerceListener2 listener, HashMap<String,String> config_values, ConnectionInterface connection_interface);

        @Override
        public void removeListener(CommerceListener2 listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, CommerceListener2 listener);

        /**
         * Forwards like the rest. Whatever tearDown releases is handled natively, and the proxy's
         * handle is still freed separately by _djinni_private_destroy.
         */
        @Override
        public void tearDown()
        {
            native_tearDown(this.nativeRef);
        }
        private native void native_tearDown(long _nativeRef);

        /**
         * Static natives behind the public static methods; none of them takes a handle.
         */
        public static native boolean configureLogFile(String log_file_name, long log_file_size_kb);

        public static native boolean configureLogFileWithRotation(String log_file_name, long log_file_size_kb, long max_rotation_file);

        public static native void configureLogLevel(PsdkLogLevel level);

        public static native PaymentSdkInterface create(PlatformContextInterface platform_context);

        public static native String getVersion();
    }
}
