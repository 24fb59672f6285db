package com.solralio.payment_sdk.scanner

/**
 * Throws NullPointerException on first read if ScannerActivity.preferences is still null; after
 * that the value is cached.
 */
val prefs by lazy { ScannerActivity.preferences!! }
/**
 * Same rule: ScannerActivity.modelConfigParser must be set before first use.
 */
val modelConfigParser by lazy { ScannerActivity.modelConfigParser!! }
