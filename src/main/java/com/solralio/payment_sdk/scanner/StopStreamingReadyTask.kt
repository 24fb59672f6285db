/*
 * Reports READY through the session callback, and does nothing if the session data or its callback
 * is null.
 */
package com.solralio.payment_sdk.scanner

// Class to report ready
class StopStreamingReadyTask(private val task: StopStreamingTask) : Runnable {
    override fun run() {
        task.controller.sessionData?.callback?.invoke(SessionData.SessionState.READY)
    }
}
