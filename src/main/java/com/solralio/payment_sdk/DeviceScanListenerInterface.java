package com.solralio.payment_sdk;

/**
 * Receives the payment devices that a network scan finds and loses.
 */
public abstract class DeviceScanListenerInterface {
    public abstract void deviceFound(String id, PsdkDeviceInformation deviceInformation);

    public abstract void deviceLost(String id);

    public abstract void scanEnded(int status, String message);

    public abstract void scanStarted();
}
