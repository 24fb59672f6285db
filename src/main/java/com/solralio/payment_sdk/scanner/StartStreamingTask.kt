/*
 * Starts the camera preview, then posts a StartStreamingActiveTask through the session handler to
 * report the active state. With no camera or parameters it only logs an error and reports nothing.
 */
package com.solralio.payment_sdk.scanner

import com.solralio.payment_sdk.scanner.Camera1Controller.Companion.TAG
import com.solralio.platform.logger.Logger
import logging.LogLevel

// Class to start streaming
class StartStreamingTask(val controller: Camera1Controller) : Runnable {

    @Suppress("DEPRECATION")
    override fun run() {
        val camera  = controller.camera
        val parameters = controller.cameraParameters
        if ((camera == null) || (parameters == null))
        {
            Logger.log(LogLevel.LOG_ERROR, TAG + "startStreaming: Camera is closed")
            return
        }
        controller.camera?.startPreview()
        controller.sessionData?.handler?.post(StartStreamingActiveTask(this))
    }
}
