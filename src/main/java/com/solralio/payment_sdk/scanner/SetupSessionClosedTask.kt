package com.solralio.payment_sdk.scanner

// Class to report that the camera was closed before the session could be set up
class SetupSessionClosedTask(private val task: SetupSessionTask) : Runnable {
    override fun run() {
        task.sessionData.callback(SessionData.SessionState.CLOSED)
    }
}
