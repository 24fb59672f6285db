// Stands for the SDK's configuration fragment (src/main/java/.../ui/displayconfiguration) until the ui part compiles; drop this folder then.
package com.solralio.payment_sdk.ui.displayconfiguration;

import com.solralio.payment_sdk.CommerceListener2;
import com.solralio.payment_sdk.PaymentSdkBase;

public class PsdkDisplayConfigurationFragment extends androidx.fragment.app.Fragment {
    public static PsdkDisplayConfigurationFragment newInstance(boolean discovery, PaymentSdkBase psdk, CommerceListener2 listener) {
        return new PsdkDisplayConfigurationFragment();
    }
}
