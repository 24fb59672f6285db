package com.solralio.payment_sdk.scanner

/**
 * Runnable for callback completion upon session setup failure
 */
internal class SetupSessionFailedRunnable(private val sessionData: SessionData) : Runnable {
    /**
     * Invokes the session callback with FAILED on whichever thread runs this.
     */
    override fun run() {
        sessionData.callback(SessionData.SessionState.FAILED)
    }
}
