// Stands for the Kotlin camera scanner activity of [B10] (src/main/java/.../scanner/ScannerActivity.kt) until that part compiles; drop this folder then.
package com.solralio.payment_sdk.scanner;

public class ScannerActivity extends android.app.Activity {
}
