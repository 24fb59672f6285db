package com.solralio.payment_sdk;

/**
 * Named by the API as a type only; no Java code names a constant of it.
 */
public enum OrderType {
    ;
}
