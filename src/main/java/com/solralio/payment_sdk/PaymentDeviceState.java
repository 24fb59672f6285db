package com.solralio.payment_sdk;

/**
 * Connection state of a payment device.
 */
public enum PaymentDeviceState {
    DISCONNECTED, CONNECTED,
}
