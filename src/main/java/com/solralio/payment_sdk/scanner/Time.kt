package com.solralio.payment_sdk.scanner

import java.util.concurrent.TimeUnit

/**
 * System.nanoTime() readings in milliseconds.
 */
fun fromNanoToMillis(nanos: Long): Long = TimeUnit.NANOSECONDS.toMillis(nanos)
