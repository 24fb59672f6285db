package com.solralio.payment_sdk;

/**
 * Kind of payment transaction.
 */
public enum TransactionType {
    PAYMENT, REFUND, VOID,
}
