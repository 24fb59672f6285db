/*
 * Reports CONFIGURED through the session callback once SetupSessionTask posts it after a finished
 * setup.
 */
package com.solralio.payment_sdk.scanner

// Class to report success
class SetupSessionConfiguredTask(private val task: SetupSessionTask) : Runnable {
    override fun run() {
        task.sessionData.callback(SessionData.SessionState.CONFIGURED)
    }
}
