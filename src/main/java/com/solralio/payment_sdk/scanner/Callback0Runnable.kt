package com.solralio.payment_sdk.scanner

import callbacks.Callback0

/**
 * Adapts a Callback0 for APIs that accept only a Runnable.
 */
internal class Callback0Runnable(private val function: Callback0) : Runnable {

    override fun run() {
        function.invoke()
    }
}
