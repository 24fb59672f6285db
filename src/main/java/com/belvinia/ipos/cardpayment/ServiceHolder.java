package com.belvinia.ipos.cardpayment;

import aidl.IPaymentCallback;

public class ServiceHolder {


    /**
     * Stays null until assigned. While it is null, getService throws NullPointerException and
     * getInstance returns null.
     */
    private static ServiceHolder instance = null;

    private ServiceProxy serviceProxy;

    // Callback handed to the payment service together with each request
    public static ServiceProxy getService() {
        return instance.serviceProxy;
    }

    public static ServiceHolder getInstance() {
        return instance;
    }


    class ServiceProxy extends IPaymentCallback.Stub {

    }


    public void setCallback(TransactionProcessActivity.ResultCallback value) {

    }

}
