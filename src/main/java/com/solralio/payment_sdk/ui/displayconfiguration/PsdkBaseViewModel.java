/*
 * Base view model that lets subclasses reach a payment SDK object set through setPaymentSdk. It
 * looks up the commerce listener and the device scanner from that SDK on every call, and forwards
 * status updates only when a listener is present.
 */
package com.solralio.payment_sdk.ui.displayconfiguration;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.solralio.payment_sdk.CommerceListener2;
import com.solralio.payment_sdk.DeviceScannerInterface;
import com.solralio.payment_sdk.PaymentSdkBase;
import com.solralio.payment_sdk.Status;

public class PsdkBaseViewModel extends AndroidViewModel {

    private PaymentSdkBase mPsdk;

    public PsdkBaseViewModel(Application application) {
        super(application);
    }

    protected CommerceListener2 getCommerceListener() {
        return getPaymentSdk().getCommerceListener();
    }

    protected DeviceScannerInterface getDeviceScanner() {
        return getPaymentSdk().getDeviceScanner();
    }

    /**
     * Returns null until setPaymentSdk has been called, and the two getters above would then throw
     * a NullPointerException.
     */
    protected PaymentSdkBase getPaymentSdk() {
        return mPsdk;
    }

    protected void notifyCommerceListener(Status status) {
        final CommerceListener2 commerceListener = getCommerceListener();

        if (commerceListener != null) {
            commerceListener.handleStatus(status);
        }
    }

    /**
     * Must be called before any method that reaches the SDK.
     */
    public void setPaymentSdk(PaymentSdkBase psdk) {
        mPsdk = psdk;
    }
}
