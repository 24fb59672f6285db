/*
 * Gathers the string keys used to identify a scanner peripheral and to name its capabilities,
 * statuses and attributes. Callers compare or pass these strings rather than calling methods on
 * the type. The abstract class declares no methods, so its nested CppProxy adds only handle
 * storage and a once-only native release.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ScannerConfiguration
{
    // Peripheral type identifier
    public static final String PERIPHERAL_TYPE = "SCANNER";

    // Scanner capabilities
    public static final String CAPABILITY_ACTIVATE_LIGHT = "com.solralio.peripherals.CAPABILITY_LIGHT";
    /**
     * Capability strings share the com.solralio.peripherals prefix, unlike PERIPHERAL_TYPE, so
     * matching must use the full value.
     */
    public static final String CAPABILITY_LIMIT_SCAN_AREA = "com.solralio.peripherals.CAPABILITY_LIMIT_SCAN_AREA";
    public static final String CAPABILITY_SET_SCAN_DIRECTION = "com.solralio.peripherals.CAPABILITY_SET_SCAN_DIRECTION";
    public static final String CAPABILITY_DISPLAY_SCAN_FEED = "com.solralio.peripherals.CAPABILITY_DISPLAY_SCAN_FEED";
    public static final String CAPABILITY_PLAY_SCAN_SOUND = "com.solralio.peripherals.CAPABILITY_PLAY_SCAN_SOUND";
    public static final String CAPABILITY_CONTINUOUS_SCANNING = "com.solralio.peripherals.CAPABILITY_CONTINUOUS_SCANNING";

    // Scanner status
    public static final String STATUS_READY = "com.solralio.peripherals.STATUS_READY";
    /**
     * Status strings use the same prefix as the capabilities, so only the suffix tells them apart.
     */
    public static final String STATUS_SCANNING = "com.solralio.peripherals.STATUS_SCANNING";
    public static final String STATUS_SUSPENDED = "com.solralio.peripherals.STATUS_SUSPENDED";
    public static final String STATUS_BARCODE_DETECTED = "com.solralio.peripherals.STATUS_BARCODE_DETECTED";

    /**
     * This attribute key is a different string from the continuous-scanning capability of similar
     * name; the two are not interchangeable.
     */
    public static final String ATTRIBUTE_CONTINUOUS_SCAN = "com.solralio.peripherals.ATTRIBUTE_CONTINUOUS_SCAN";

    /**
     * These attribute keys sit outside the GetAttribute/SetAttribute group marked further down.
     */
    public static final String ATTRIBUTE_BARCODE = "com.solralio.peripherals.ATTRIBUTE_BARCODE";
    public static final String ATTRIBUTE_SCANNING_FORMATS = "com.solralio.peripherals.ATTRIBUTE_SCANNING_FORMATS";
    public static final String ATTRIBUTE_BARCODE_FORMAT = "com.solralio.peripherals.ATTRIBUTE_BARCODE_FORMAT";

    // GetAttribute/SetAttribute keys
    public static final String ATTRIBUTE_ACTIVATE_LIGHT = "com.solralio.peripherals.ATTRIBUTE_ACTIVATE_LIGHT";
    public static final String ATTRIBUTE_SCAN_AREA_LIMIT = "com.solralio.peripherals.ATTRIBUTE_SCAN_AREA_LIMIT";
    public static final String ATTRIBUTE_SET_DIRECTION = "com.solralio.peripherals.ATTRIBUTE_SET_DIRECTION";
    public static final String ATTRIBUTE_DISPLAY_FEED_PARENT = "com.solralio.peripherals.ATTRIBUTE_DISPLAY_FEED_PARENT";
    public static final String ATTRIBUTE_VIEW_GRAVITY = "com.solralio.peripherals.ATTRIBUTE_VIEW_GRAVITY";
    public static final String ATTRIBUTE_PLAY_SOUND = "com.solralio.peripherals.ATTRIBUTE_PLAY_SOUND";

    /**
     * Holds a native handle but overrides nothing, since ScannerConfiguration declares no abstract
     * methods.
     */
    private static final class CppProxy extends ScannerConfiguration
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused with a RuntimeException, so a constructed proxy always
            // holds a non-zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Atomic getAndSet keeps nativeDestroy to a single call even when finalize and an
            // explicit destroy overlap.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
    }
}
