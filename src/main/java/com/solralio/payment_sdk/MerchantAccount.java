package com.solralio.payment_sdk;

/**
 * Object of the native core; the Java code only passes it on.
 */
public abstract class MerchantAccount {
}
