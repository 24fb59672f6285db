package com.solralio.payment_sdk;

/**
 * Who a receipt is for.
 */
public enum ReceiptType {
    MERCHANT, CUSTOMER,
}
