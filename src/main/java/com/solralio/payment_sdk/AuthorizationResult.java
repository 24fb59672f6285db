/*
 * Eleven outcomes an authorization can end in: approvals, refunds, voids, declines, cancellations
 * and a host timeout.
 */
package com.solralio.payment_sdk;

/**
 * Result of a payment authorization.
 */
public enum AuthorizationResult {
    AUTHORIZED, AUTHORIZED_EXTERNALLY, REFUNDED, VOIDED, VOID_DECLINED, REFUND_DECLINED, CANCELLED_EXTERNALLY, DECLINED, DEVICE_CANCELLED, USER_CANCELLED, HOST_RESPONSE_TIMEOUT,
}
