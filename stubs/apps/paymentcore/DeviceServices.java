// Stand-in for libPaymentSdk's accessibility manager (the terminal's navigator modes and trainings) and its network device scanner; the shadows below give their JNI proxies this behaviour.
package paymentcore;

import android.os.Handler;
import android.os.Looper;

import com.solralio.payment_sdk.AccessibilityListener;
import com.solralio.payment_sdk.AccessibilityManager;
import com.solralio.payment_sdk.AccessibilityModeStatus;
import com.solralio.payment_sdk.DeviceScanListenerInterface;
import com.solralio.payment_sdk.DeviceScannerInterface;
import com.solralio.payment_sdk.PaymentDeviceState;
import com.solralio.payment_sdk.PaymentSdkInterface;
import com.solralio.payment_sdk.PsdkDeviceInformation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers come later, as the terminal's do: the stand-in posts them to the app's main looper.
 */
public final class DeviceServices {
    private static final String P = "com.solralio.payment_sdk.";
    private static final Map<Long, AccessibilityManager> navigators = new ConcurrentHashMap<>();

    /** Payment terminals on the local network, by id, as a network scan finds them. */
    private static final Map<String, PsdkDeviceInformation> network = new ConcurrentHashMap<>();

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Puts a payment terminal on the local network; returns its id. */
    public static String placeTerminal(String address, String model, String serialNumber) {
        network.put(serialNumber, new PsdkDeviceInformation("tcpip", address, null, "IP", serialNumber, model, true,
                "NEXO", "Stand-in payment app", "1.0", "*", PaymentDeviceState.CONNECTED, false, new ArrayList<>()));
        return serialNumber;
    }

    public static void removeTerminal(String id) {
        network.remove(id);
    }

    /** The terminal's navigator state behind a manager: "STANDARD", "ACCESSIBILITY" or "ASSISTANCE", then "colors", "voice", "training N" when on. */
    public static String navigatorState(AccessibilityManager manager) {
        Navigator n = NativeShadows.stateOf(manager);
        synchronized (n) {
            String s = new String[]{"STANDARD", "ACCESSIBILITY", "ASSISTANCE"}[n.mode];
            if (n.colorSelection) s += " colors";
            if (n.voice) s += " voice";
            if (n.training != Navigator.NO_TRAINING) s += " training " + n.training;
            return s;
        }
    }

    /** The core's accessibility manager, one per core. */
    static AccessibilityManager accessibilityManager(long coreRef) {
        return navigators.computeIfAbsent(coreRef, r -> PaymentCore.proxy(AccessibilityManager.class, new Navigator()));
    }

    // ---- the terminal's navigator ----
    static final class Navigator {
        static final int STANDARD = 0, ACCESSIBILITY = 1, ASSISTANCE = 2;
        static final int NO_TRAINING = -1, SHORT_TRAINING = 0;

        AccessibilityListener listener;
        int mode = STANDARD;
        boolean colorSelection;
        boolean voice;
        /** NO_TRAINING, SHORT_TRAINING or chapter 1..6 (exploration, double tap, edges, navigation, submit digit, PIN). */
        int training = NO_TRAINING;

        synchronized void setMode(int newMode) {
            mode = newMode;
            colorSelection = false;
            voice = false;
            training = NO_TRAINING;
            report();
        }

        synchronized void startTraining(int chapter) {
            mode = STANDARD;
            colorSelection = false;
            voice = false;
            training = chapter;
            report();
        }

        synchronized void assistanceFeature(boolean colors) {
            // The keypad colours and the spoken amount exist in assistance mode only.
            if (mode == ASSISTANCE) {
                if (colors) colorSelection = true;
                else voice = true;
            }
            report();
        }

        synchronized void report() {
            AccessibilityListener l = listener;
            if (l == null) return;
            ModeStatus snapshot = new ModeStatus(this);
            AccessibilityModeStatus status = PaymentCore.proxy(AccessibilityModeStatus.class, snapshot);
            later(() -> l.handleEvent(status));
        }
    }

    static final class ModeStatus {
        final int mode;
        final boolean colorSelection;
        final boolean voice;
        final int training;

        ModeStatus(Navigator n) {
            mode = n.mode;
            colorSelection = n.colorSelection;
            voice = n.voice;
            training = n.training;
        }
    }

    @Implements(className = P + "AccessibilityManager$CppProxy", isInAndroidSdk = false)
    public static class AccessibilityManagerShadow {
        private static Navigator nav(long ref) {
            return PaymentCore.get(ref);
        }

        @Implementation protected void native_setListener(long ref, AccessibilityListener listener) { nav(ref).listener = listener; }
        @Implementation protected void native_retrieveMode(long ref) { nav(ref).report(); }
        @Implementation protected void native_enableAccessibilityMode(long ref) { nav(ref).setMode(Navigator.ACCESSIBILITY); }
        @Implementation protected void native_enableAssistanceMode(long ref) { nav(ref).setMode(Navigator.ASSISTANCE); }
        @Implementation protected void native_returnToStandardMode(long ref) { nav(ref).setMode(Navigator.STANDARD); }
        @Implementation protected void native_enableColorSelectionMode(long ref) { nav(ref).assistanceFeature(true); }
        @Implementation protected void native_enableVoice(long ref) { nav(ref).assistanceFeature(false); }
        @Implementation protected void native_startShortTraining(long ref) { nav(ref).startTraining(Navigator.SHORT_TRAINING); }
        @Implementation protected void native_startExplorationTraining(long ref) { nav(ref).startTraining(1); }
        @Implementation protected void native_startDoubleTapTraining(long ref) { nav(ref).startTraining(2); }
        @Implementation protected void native_startEdgesTraining(long ref) { nav(ref).startTraining(3); }
        @Implementation protected void native_startNavigationTraining(long ref) { nav(ref).startTraining(4); }
        @Implementation protected void native_startSubmitDigitTraining(long ref) { nav(ref).startTraining(5); }
        @Implementation protected void native_startEnterPinTraining(long ref) { nav(ref).startTraining(6); }
    }

    @Implements(className = P + "AccessibilityModeStatus$CppProxy", isInAndroidSdk = false)
    public static class AccessibilityModeStatusShadow {
        private static ModeStatus s(long ref) {
            return PaymentCore.get(ref);
        }

        @Implementation protected boolean native_isShortTrainingActive(long ref) { return s(ref).training == Navigator.SHORT_TRAINING; }
        @Implementation protected boolean native_isExplorationTrainingActive(long ref) { return s(ref).training == 1; }
        @Implementation protected boolean native_isDoubleTapTrainingActive(long ref) { return s(ref).training == 2; }
        @Implementation protected boolean native_isEdgesTrainingActive(long ref) { return s(ref).training == 3; }
        @Implementation protected boolean native_isNavigationTrainingActive(long ref) { return s(ref).training == 4; }
        @Implementation protected boolean native_isSubmitDigitTrainingActive(long ref) { return s(ref).training == 5; }
        @Implementation protected boolean native_isEnterPinTrainingActive(long ref) { return s(ref).training == 6; }
        @Implementation protected boolean native_isAccessibilityModeActive(long ref) { return s(ref).mode == Navigator.ACCESSIBILITY; }
        @Implementation protected boolean native_isAssistanceModeActive(long ref) { return s(ref).mode == Navigator.ASSISTANCE; }
        @Implementation protected boolean native_isColorSelectionActive(long ref) { return s(ref).colorSelection; }
        @Implementation protected boolean native_isVoiceActivationEnabled(long ref) { return s(ref).voice; }
    }

    // ---- the network device scanner ----
    static final class Scan {
        DeviceScanListenerInterface listener;
        boolean running;
    }

    @Implements(className = P + "DeviceScannerInterface$CppProxy", isInAndroidSdk = false)
    public static class DeviceScannerShadow {
        @Implementation
        protected static DeviceScannerInterface Create(PaymentSdkInterface paymentSdk) {
            return PaymentCore.proxy(DeviceScannerInterface.class, new Scan());
        }

        /** Reports every terminal on the network, then the end of the pass. */
        @Implementation
        protected void native_StartScan(long ref, DeviceScanListenerInterface listener, HashMap<String, String> params) {
            Scan scan = PaymentCore.get(ref);
            synchronized (scan) {
                scan.listener = listener;
                scan.running = true;
            }
            Map<String, PsdkDeviceInformation> found = new HashMap<>(network);
            later(() -> {
                synchronized (scan) {
                    if (!scan.running || scan.listener != listener) return;
                    listener.scanStarted();
                    for (Map.Entry<String, PsdkDeviceInformation> e : found.entrySet())
                        listener.deviceFound(e.getKey(), e.getValue());
                }
            });
        }

        @Implementation
        protected void native_EndScan(long ref) {
            Scan scan = PaymentCore.get(ref);
            DeviceScanListenerInterface listener;
            synchronized (scan) {
                if (!scan.running) return;
                scan.running = false;
                listener = scan.listener;
            }
            later(() -> listener.scanEnded(0, ""));
        }
    }
}
