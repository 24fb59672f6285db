package com.solralio.payment_sdk.scanner

/**
 * Adapts a function for APIs that accept only a Runnable.
 */
internal class Function0Runnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function.invoke()
    }
}
