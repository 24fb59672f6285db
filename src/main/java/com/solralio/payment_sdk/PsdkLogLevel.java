package com.solralio.payment_sdk;

/**
 * Log level of the native core, most to least verbose.
 */
public enum PsdkLogLevel {
    LOG_TRACE, LOG_DEBUG, LOG_INFO, LOG_WARN, LOG_ERROR, LOG_OFF,
}
