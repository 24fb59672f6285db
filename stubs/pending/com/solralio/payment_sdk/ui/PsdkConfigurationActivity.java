// Stands for the SDK's configuration screen (src/main/java/.../ui/PsdkConfigurationActivity.java) until the ui part compiles; drop this folder then.
package com.solralio.payment_sdk.ui;

public class PsdkConfigurationActivity extends android.app.Activity {
}
