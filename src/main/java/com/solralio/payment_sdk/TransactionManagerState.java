package com.solralio.payment_sdk;

/**
 * State of the transaction manager as the native core reports it.
 */
public enum TransactionManagerState {
    UNKNOWN, NOT_LOGGED_IN, LOGIN_IN_PROGRESS, LOGGED_IN, SESSION_OPEN, TRANSACTION_PROCESSING, LOGOUT_IN_PROGRESS,
}
