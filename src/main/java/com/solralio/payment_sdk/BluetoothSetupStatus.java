package com.solralio.payment_sdk;

/**
 * Result of the Bluetooth device setup.
 */
public enum BluetoothSetupStatus {
    SUCCESS, BT_NOT_ENABLED, SAVED_DEVICE_NOT_CONNECTED, TETHERING_NOT_ENABLED, NETWORK_SCAN_FAILED,
}
