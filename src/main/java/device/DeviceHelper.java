package device;

import android.os.Build;

/**
 * Facts about the device the payment service runs on.
 */
public final class DeviceHelper {
    /**
     * A payment device of the SDK's maker, whose payment app runs on the same device (the case
     * PaymentSdkBase connects to 127.0.0.1).
     */
    public static boolean isSupported() {
        return Build.BRAND != null && Build.BRAND.toLowerCase().contains("solralio");
    }
}
