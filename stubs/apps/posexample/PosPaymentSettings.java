// Stands for the point-of-sale app's payment settings: it creates the payment SDK and opens the SDK's screens (device configuration, Bluetooth setup, accessibility panel).
package posexample;

import android.app.Activity;

import com.solralio.payment_sdk.CommerceListenerAdapter;
import com.solralio.payment_sdk.PaymentSdk;
import com.solralio.payment_sdk.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PosPaymentSettings extends CommerceListenerAdapter {
    public final PaymentSdk sdk;
    private final Activity activity;
    /** The statuses the SDK reported, as "type status". */
    public final List<String> statuses = new CopyOnWriteArrayList<>();

    /** The SDK is made with the app's activity, which its screens start from. */
    public PosPaymentSettings(Activity activity) {
        this.activity = activity;
        sdk = PaymentSdk.create(activity);
    }

    public void configureDevice() {
        sdk.displayConfiguration(this, activity);
    }

    /** Blocks until the user has chosen: call it off the main thread. */
    public ArrayList<Object> setupBluetooth(boolean bluetoothPan) {
        return sdk.setupBluetoothDevice(bluetoothPan);
    }

    public void openAccessibility() {
        sdk.openAccessibilityControlPanel(activity);
    }

    @Override
    public void handleStatus(Status status) {
        statuses.add(status.getType() + " " + status.getStatus());
    }
}
