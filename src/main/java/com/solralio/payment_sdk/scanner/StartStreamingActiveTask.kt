package com.solralio.payment_sdk.scanner

// Class to report the active state
class StartStreamingActiveTask(private val task: StartStreamingTask) : Runnable {
    override fun run() {
        // sessionData is read when this task runs, not when it was posted. If it has been cleared
        // by then, no callback fires.
        task.controller.sessionData?.callback?.invoke(SessionData.SessionState.ACTIVE)
    }
}
