package com.solralio.payment_sdk;

/**
 * Older status listener; PaymentSdkBase wraps it into a CommerceListener2.
 */
public interface PsdkStatusListener {
    void handleEvent(Status status);
}
