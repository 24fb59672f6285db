package com.solralio.payment_sdk;

/**
 * Status of a Java connection reported to the native core.
 */
public enum ConnectionStatus {
    AVAILABLE, CONNECTED, CONNECTING, UNKNOWN_ERROR,
}
