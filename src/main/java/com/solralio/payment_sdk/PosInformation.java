/*
 * Defines sixteen properties that describe the point-of-sale app and the device it runs on:
 * fifteen Strings and one Boolean, each with a getter and a setter. It also declares load and
 * store methods that take a PlatformContextInterface. The only implementation here, CppProxy,
 * keeps no property values in Java. It holds a nonzero native handle and passes it, with any
 * arguments, to a matching native method, so every read and write happens in native code.
 * Instances come from create(). Each native object is released at most once, either by an explicit
 * _djinni_private_destroy() call or when the proxy is finalized.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Information to identify the EPP the PosEntry is deployed on.
 */
public abstract class PosInformation {
    /**
     * Each key names one of the sixteen properties that have a getter and setter pair below.
     * Nothing in this class reads these keys itself.
     */
    public static final String ADDRESS_KEY = "PosAddressKey";
    public static final String APPLICATION_CERTIFICATION_CODE_KEY = "PosApplicationCertificationCodeKey";
    public static final String APPLICATION_NAME_KEY = "PosApplicationNameKey";
    public static final String APPLICATION_PUBLISHER_KEY = "PosApplicationPublisherKey";
    public static final String APPLICATION_VERSION_KEY = "PosApplicationVersionKey";
    public static final String DEVICE_ID_KEY = "PosDeviceIdKey";
    public static final String DEVICE_MANUFACTURER_KEY = "PosDeviceManufacturerKey";
    public static final String DEVICE_MODEL_KEY = "PosDeviceModelKey";
    public static final String DEVICE_OS_NAME_KEY = "PosDeviceOsNameKey";
    public static final String DEVICE_OS_VERSION_KEY = "PosDeviceOsVersionKey";
    public static final String DEVICE_SERIAL_NUMBER_KEY = "PosDeviceSerialNumberKey";
    public static final String FREE_MEMORY_KEY = "PosFreeMemoryKey";
    public static final String SCREEN_HEIGHT_KEY = "PosScreenHeightKey";
    public static final String SCREEN_WIDTH_KEY = "PosScreenWidthKey";
    public static final String SUPPORTS_BLUETOOTH_KEY = "PosSupportsBluetoothKey";
    public static final String TOTAL_MEMORY_KEY = "PosTotalMemoryKey";


    /**
     * Get EPP address.
     */
    abstract public String getAddress();

    /**
     * Get EPP certification code.
     */
    abstract public String getApplicationCertificationCode();

    /**
     * Get EPP name.
     */
    abstract public String getApplicationName();

    /**
     * Get EPP publisher.
     */
    abstract public String getApplicationPublisher();

    /**
     * Get EPP version.
     */
    abstract public String getApplicationVersion();

    /**
     * Get device id.
     */
    abstract public String getDeviceId();

    /**
     * Get device manufacturer.
     */
    abstract public String getDeviceManufacturer();

    /**
     * Get device model.
     */
    abstract public String getDeviceModel();

    /**
     * Get device OS name.
     */
    abstract public String getDeviceOsName();

    /**
     * Get device OS version.
     */
    abstract public String getDeviceOsVersion();

    /**
     * Get device serial number.
     */
    abstract public String getDeviceSerialNumber();

    /**
     * Get free memory.
     */
    abstract public String getFreeMemory();

    /**
     * Get screen height.
     */
    abstract public String getScreenHeight();

    /**
     * Get screen width.
     */
    abstract public String getScreenWidth();

    /**
     * Get total memory.
     */
    abstract public String getTotalMemory();

    /**
     * Function for checking if bluetooth is supported.
     */
    abstract public Boolean isBluetoothSupported();

    /**
     * Function for loading stored properties.
     */
    abstract public void load(com.solralio.payment_sdk.PlatformContextInterface pci);

    /**
     * Set EPP address.
     */
    abstract public void setAddress(String address);

    /**
     * Set EPP certification code.
     */
    abstract public void setApplicationCertificationCode(String applicationCertificationCode);

    /**
     * Set EPP name.
     */
    abstract public void setApplicationName(String applicationName);

    /**
     * Set EPP publisher.
     */
    abstract public void setApplicationPublisher(String applicationPublisher);

    /**
     * Set EPP version.
     */
    abstract public void setApplicationVersion(String apllicationVersion);

    /**
     * Set support for bluetooth in EPP.
     */
    abstract public void setBluetoothSupported(Boolean bluetoothSupported);

    /**
     * Set device id.
     */
    abstract public void setDeviceId(String deviceId);

    /**
     * Set device manufacturer.
     */
    abstract public void setDeviceManufacturer(String deviceManufacturer);

    /**
     * Set device model.
     */
    abstract public void setDeviceModel(String devicemodel);

    /**
     * Set device OS name.
     */
    abstract public void setDeviceOsName(String deviceOsName);

    /**
     * Set device OS version.
     */
    abstract public void setDeviceOsVersion(String deviceOsVersion);

    /**
     * Set device serial number.
     */
    abstract public void setDeviceSerialNumber(String deviceSerialNumber);

    /**
     * Set free memory.
     */
    abstract public void setFreeMemory(String freeMemory);

    /**
     * Set screen height.
     */
    abstract public void setScreenHeight(String screenHeight);

    /**
     * Set screen width.
     */
    abstract public void setScreenWidth(String screenWidth);

    /**
     * Set total memory.
     */
    abstract public void setTotalMemory(String totalMemory);

    /**
     * Store properties.
     */
    abstract public void store(com.solralio.payment_sdk.PlatformContextInterface pci);


    /**
     * Static factory that hands creation to the native CppProxy.create(), so the object returned
     * is whatever the native side builds. Callers cannot build a CppProxy themselves because its
     * constructor is private.
     */
    public static com.solralio.payment_sdk.PosInformation create()
    {
        return CppProxy.create();
    }

    /**
     * Information to identify the EPP the PosEntry is deployed on.
     */
    private static final class CppProxy extends com.solralio.payment_sdk.PosInformation
    {
        /**
         * Handle to the native object behind this proxy. It is final, checked nonzero in the
         * constructor, and passed as the first argument of every native call below.
         */
        private final long nativeRef;
        /**
         * Starts false and becomes true on the first destroy call. Because it is atomic, two
         * threads racing to destroy, or a caller and the finalizer, cannot both see false.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * No Java code in this class calls this private constructor; the native create() supplies
         * the handle when a proxy is made.
         */
        private CppProxy(long nativeRef)
        {
            // Zero is refused at once with an unchecked exception, so every proxy that exists
            // carries a nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * Releases the native object at most once. getAndSet returns the old value, so only the
         * first caller sees false and reaches nativeDestroy. For example, an explicit call
         * followed later by finalize() runs nativeDestroy exactly once.
         */
        public void _djinni_private_destroy()
        {
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * Fallback for proxies that were never destroyed explicitly. When the garbage collector
         * finalizes this object, the same once-only release runs before Object's finalizer.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Native factory that builds the native object and returns it already wrapped as a
         * PosInformation.
         */
        public static native com.solralio.payment_sdk.PosInformation create();

        /**
         * Each getter below forwards this.nativeRef to its private native method and returns the
         * result unchanged. No value is cached in Java, so two calls can return different results
         * if the native state changed in between.
         */
        @Override
        public String getAddress()
        {
            return native_getAddress(this.nativeRef);
        }
        private native String native_getAddress(long _nativeRef);

        @Override
        public String getApplicationCertificationCode()
        {
            return native_getApplicationCertificationCode(this.nativeRef);
        }
        private native String native_getApplicationCertificationCode(long _nativeRef);

        @Override
        public String getApplicationName()
        {
            return native_getApplicationName(this.nativeRef);
        }
        private native String native_getApplicationName(long _nativeRef);

        @Override
        public String getApplicationPublisher()
        {
            return native_getApplicationPublisher(this.nativeRef);
        }
        private native String native_getApplicationPublisher(long _nativeRef);

        @Override
        public String getApplicationVersion()
        {
            return native_getApplicationVersion(this.nativeRef);
        }
        private native String native_getApplicationVersion(long _nativeRef);

        @Override
        public String getDeviceId()
        {
            return native_getDeviceId(this.nativeRef);
        }
        private native String native_getDeviceId(long _nativeRef);

        @Override
        public String getDeviceManufacturer()
        {
            return native_getDeviceManufacturer(this.nativeRef);
        }
        private native String native_getDeviceManufacturer(long _nativeRef);

        @Override
        public String getDeviceModel()
        {
            return native_getDeviceModel(this.nativeRef);
        }
        private native String native_getDeviceModel(long _nativeRef);

        @Override
        public String getDeviceOsName()
        {
            return native_getDeviceOsName(this.nativeRef);
        }
        private native String native_getDeviceOsName(long _nativeRef);

        @Override
        public String getDeviceOsVersion()
        {
            return native_getDeviceOsVersion(this.nativeRef);
        }
        private native String native_getDeviceOsVersion(long _nativeRef);

        @Override
        public String getDeviceSerialNumber()
        {
            return native_getDeviceSerialNumber(this.nativeRef);
        }
        private native String native_getDeviceSerialNumber(long _nativeRef);

        /**
         * Memory figures and screen dimensions, from this getter and the next three, come back as
         * String rather than numbers, so callers have to parse them themselves.
         */
        @Override
        public String getFreeMemory()
        {
            return native_getFreeMemory(this.nativeRef);
        }
        private native String native_getFreeMemory(long _nativeRef);

        @Override
        public String getScreenHeight()
        {
            return native_getScreenHeight(this.nativeRef);
        }
        private native String native_getScreenHeight(long _nativeRef);

        @Override
        public String getScreenWidth()
        {
            return native_getScreenWidth(this.nativeRef);
        }
        private native String native_getScreenWidth(long _nativeRef);

        @Override
        public String getTotalMemory()
        {
            return native_getTotalMemory(this.nativeRef);
        }
        private native String native_getTotalMemory(long _nativeRef);

        /**
         * Returns a boxed Boolean, so the result type permits null. Unboxing it straight into a
         * boolean would throw NullPointerException if null came back.
         */
        @Override
        public Boolean isBluetoothSupported()
        {
            return native_isBluetoothSupported(this.nativeRef);
        }
        private native Boolean native_isBluetoothSupported(long _nativeRef);

        /**
         * Passes the platform context along with the handle, so native code can read the stored
         * values. load and store are the only methods here that take a context.
         */
        @Override
        public void load(com.solralio.payment_sdk.PlatformContextInterface pci)
        {
            native_load(this.nativeRef, pci);
        }
        private native void native_load(long _nativeRef, com.solralio.payment_sdk.PlatformContextInterface pci);

        /**
         * Each setter below forwards the handle and the new value to native code and returns
         * nothing, so Java gets no report back on the write. A null argument is passed through
         * unchanged.
         */
        @Override
        public void setAddress(String address)
        {
            native_setAddress(this.nativeRef, address);
        }
        private native void native_setAddress(long _nativeRef, String address);

        @Override
        public void setApplicationCertificationCode(String applicationCertificationCode)
        {
            native_setApplicationCertificationCode(this.nativeRef, applicationCertificationCode);
        }
        private native void native_setApplicationCertificationCode(long _nativeRef, String applicationCertificationCode);

        @Override
        public void setApplicationName(String applicationName)
        {
            native_setApplicationName(this.nativeRef, applicationName);
        }
        private native void native_setApplicationName(long _nativeRef, String applicationName);

        @Override
        public void setApplicationPublisher(String applicationPublisher)
        {
            native_setApplicationPublisher(this.nativeRef, applicationPublisher);
        }
        private native void native_setApplicationPublisher(long _nativeRef, String applicationPublisher);

        /**
         * The parameter keeps the spelling apllicationVersion in both the Java method and its
         * native method.
         */
        @Override
        public void setApplicationVersion(String apllicationVersion)
        {
            native_setApplicationVersion(this.nativeRef, apllicationVersion);
        }
        private native void native_setApplicationVersion(long _nativeRef, String apllicationVersion);

        /**
         * Takes a boxed Boolean, so null can be passed to native code as well as true or false.
         */
        @Override
        public void setBluetoothSupported(Boolean bluetoothSupported)
        {
            native_setBluetoothSupported(this.nativeRef, bluetoothSupported);
        }
        private native void native_setBluetoothSupported(long _nativeRef, Boolean bluetoothSupported);

        @Override
        public void setDeviceId(String deviceId)
        {
            native_setDeviceId(this.nativeRef, deviceId);
        }
        private native void native_setDeviceId(long _nativeRef, String deviceId);

        @Override
        public void setDeviceManufacturer(String deviceManufacturer)
        {
            native_setDeviceManufacturer(this.nativeRef, deviceManufacturer);
        }
        private native void native_setDeviceManufacturer(long _nativeRef, String deviceManufacturer);

        @Override
        public void setDeviceModel(String devicemodel)
        {
            native_setDeviceModel(this.nativeRef, devicemodel);
        }
        private native void native_setDeviceModel(long _nativeRef, String devicemodel);

        @Override
        public void setDeviceOsName(String deviceOsName)
        {
            native_setDeviceOsName(this.nativeRef, deviceOsName);
        }
        private native void native_setDeviceOsName(long _nativeRef, String deviceOsName);

        @Override
        public void setDeviceOsVersion(String deviceOsVersion)
        {
            native_setDeviceOsVersion(this.nativeRef, deviceOsVersion);
        }
        private native void native_setDeviceOsVersion(long _nativeRef, String deviceOsVersion);

        @Override
        public void setDeviceSerialNumber(String deviceSerialNumber)
        {
            native_setDeviceSerialNumber(this.nativeRef, deviceSerialNumber);
        }
        private native void native_setDeviceSerialNumber(long _nativeRef, String deviceSerialNumber);

        /**
         * Like the other memory and screen setters, this takes a String, so callers format the
         * figure themselves before setting it.
         */
        @Override
        public void setFreeMemory(String freeMemory)
        {
            native_setFreeMemory(this.nativeRef, freeMemory);
        }
        private native void native_setFreeMemory(long _nativeRef, String freeMemory);

        @Override
        public void setScreenHeight(String screenHeight)
        {
            native_setScreenHeight(this.nativeRef, screenHeight);
        }
        private native void native_setScreenHeight(long _nativeRef, String screenHeight);

        @Override
        public void setScreenWidth(String screenWidth)
        {
            native_setScreenWidth(this.nativeRef, screenWidth);
        }
        private native void native_setScreenWidth(long _nativeRef, String screenWidth);

        @Override
        public void setTotalMemory(String totalMemory)
        {
            native_setTotalMemory(this.nativeRef, totalMemory);
        }
        private native void native_setTotalMemory(long _nativeRef, String totalMemory);

        /**
         * Counterpart of load: hands the context and handle to native code, which persists the
         * current property values as the abstract declaration describes.
         */
        @Override
        public void store(com.solralio.payment_sdk.PlatformContextInterface pci)
        {
            native_store(this.nativeRef, pci);
        }
        private native void native_store(long _nativeRef, com.solralio.payment_sdk.PlatformContextInterface pci);
    }
}
