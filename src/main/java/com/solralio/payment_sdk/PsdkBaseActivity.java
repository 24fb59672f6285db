/*
 * Keeps one PaymentSdkBase in a static field shared by every subclass activity. getPaymentSdk
 * returns null until package code sets it.
 */
package com.solralio.payment_sdk;

public class PsdkBaseActivity extends androidx.appcompat.app.AppCompatActivity {

    private static PaymentSdkBase mPsdk;
    protected static PaymentSdkBase getPaymentSdk() {
        return mPsdk;
    }
    static void setPaymentSdk(PaymentSdkBase psdk) {
        mPsdk = psdk;
    }

}
