package device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.belvinia.androidlib.Android.PeripheralInfo;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;

/**
 * What kind of screen the device has.
 */
public class DeviceInfo {
    /**
     * The screen is higher than wide.
     */
    public static boolean isPortraitDevice() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels > metrics.widthPixels;
    }

    /**
     * Handheld payment terminals.
     */
    public static boolean isHandheldDevice() {
        return PeripheralInfo.isModelPM500Compatible() || PeripheralInfo.isModelPaxA920PCompatible()
                || PeripheralInfo.isModelSunMi_P3Compatible();
    }

    /**
     * Screens narrower than a tablet's (smallest width below 600 dp).
     */
    public static boolean isCompactDevice() {
        return !ConfDataProviderApplication.isLargeDisplay(ConfDataProviderApplication.getAppContext());
    }
}
