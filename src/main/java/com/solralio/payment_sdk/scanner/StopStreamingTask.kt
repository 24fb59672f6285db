/*
 * Stops the camera preview and posts a StopStreamingReadyTask to the session handler so that READY
 * is reported. With no camera or parameters it only logs an error and reports no state.
 */
package com.solralio.payment_sdk.scanner

import com.solralio.payment_sdk.scanner.Camera1Controller.Companion.TAG
import com.solralio.platform.logger.Logger
import logging.LogLevel

class StopStreamingTask(val controller: Camera1Controller) : Runnable {

    override fun run() {
        val camera  = controller.camera
        val parameters = controller.cameraParameters
        if ((camera == null) || (parameters == null))
        {
            Logger.log(LogLevel.LOG_ERROR, TAG + "stopStreaming: Camera is closed")
            return
        }
        controller.camera?.stopPreview()
        controller.sessionData?.handler?.post(StopStreamingReadyTask(this))
    }
}
