// Stands for the SDK's accessibility panel (src/main/java/.../ui/navigator/NavigatorActivity.java) until the ui part compiles; drop this folder then.
package com.solralio.payment_sdk.ui.navigator;

import com.solralio.payment_sdk.PaymentSdkBase;

public class NavigatorActivity extends android.app.Activity {
    public static void setPaymentSdk(PaymentSdkBase sdk) {
    }
}
