package com.solralio.payment_sdk;

/**
 * Receives the accessibility mode status of the payment device.
 */
public abstract class AccessibilityListener {
    public abstract void handleEvent(AccessibilityModeStatus status);
}
