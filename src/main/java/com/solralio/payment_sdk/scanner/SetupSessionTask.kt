/*
 * Configures an opened legacy camera for a scanning session and reports the outcome through the
 * session's handler. It reads the camera and its parameter object from the controller, and the
 * sizes, focus choice, torch flag and buffer count from SessionData. It then edits the parameter
 * object step by step and applies it to the camera with one setParameters call. A
 * SetupSessionClosedTask is posted when the camera or a size is missing; otherwise a
 * SetupSessionConfiguredTask is posted when run finishes.
 */
package com.solralio.payment_sdk.scanner

import android.graphics.ImageFormat
import android.hardware.Camera
import com.solralio.payment_sdk.scanner.Camera1Controller.Companion.TAG
import com.solralio.platform.logger.Logger
import logging.LogLevel

class SetupSessionTask(
    val controller: Camera1Controller,
    val sessionData: SessionData) : Runnable {

    @Suppress("DEPRECATION")
    override fun run() {
        val camera  = controller.camera
        val parameters = controller.cameraParameters
        // Either one missing means the camera is closed. Instead of throwing, the closed task is
        // posted so the session owner still receives a result.
        if ((camera == null) || (parameters == null)) {
            Logger.log(LogLevel.LOG_ERROR, TAG + "startStreaming: Camera is closed")
            sessionData.handler.post(SetupSessionClosedTask(this))
            return
        }
        val surfaceTextureSize = sessionData.surfaceTextureSize
        val jpegSize = sessionData.jpegSize
        // without both sizes the session is left unconfigured
        if ((surfaceTextureSize == null) || (jpegSize == null)) {
            // The closed task is posted on this path, so the caller still receives a session
            // outcome.
            sessionData.handler.post(SetupSessionClosedTask(this))
            return
        }
        camera.setPreviewTexture(sessionData.surfaceTexture)
        // From here on, edits change only the in-memory parameter object; the camera sees them
        // only when they are applied further down.
        parameters.setPreviewSize(surfaceTextureSize.width, surfaceTextureSize.height)
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.previewSize=${surfaceTextureSize}")
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.previewFormat=${parameters.previewFormat}")

        // setup pictureSize
        parameters.setPictureSize(jpegSize.width, jpegSize.height)
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.pictureSize=${jpegSize}")
        // Antibanding is turned off, and below the scene mode is set to auto, only when the driver
        // lists that value; a null list skips the step.
        parameters.supportedAntibanding?.let {
            if (it.contains(Camera.Parameters.ANTIBANDING_OFF))
            {
                parameters.antibanding = Camera.Parameters.ANTIBANDING_OFF
                Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.antibanding=${parameters.antibanding}")
            }
        }
        parameters.supportedSceneModes?.let {
            if (it.contains(Camera.Parameters.SCENE_MODE_AUTO))
            {
                parameters.sceneMode = Camera.Parameters.SCENE_MODE_AUTO
                Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.sceneMode=${parameters.sceneMode}")
            }
        }
        // The session's own focus mode wins if supported, else continuous-picture. If neither is
        // listed, or the list is null, the current mode stays. Example: the session asks for
        // "manual" on a device listing "auto" and "continuous-picture", so continuous-picture is
        // chosen.
        parameters.supportedFocusModes?.let {
            if (it.contains(sessionData.focusMode))
            {
                parameters.focusMode = sessionData.focusMode
            }
            else if (it.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
        }
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.focusMode=${parameters.focusMode}")
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.supportedFocusModes=${parameters.supportedFocusModes}")

        // The vendor string keys are written only when the session asked for "manual" and the
        // driver's manual-focus-modes value contains diopter-mode, even if "manual" was rejected
        // as a focus mode above. The position is set only when one was supplied.
        if (sessionData.focusMode == "manual")
        {
            parameters.get("manual-focus-modes")?.let {
                if (it.contains("diopter-mode"))
                {
                    parameters.set("manual-focus-pos-type", "diopter-mode")
                    sessionData.manualFocusPosition?.let {
                        parameters.set("manual-focus-position", it)
                    }
                }
            }
        }
        // Any of these keys the driver does not expose logs as null.
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.manual-focus-pos-type=${parameters.get("manual-focus-pos-type")}")
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.manual-focus-position=${parameters.get("manual-focus-position")}")
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.min-focus-pos-diopter=${parameters.get("min-focus-pos-diopter")}")
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.max-focus-pos-diopter=${parameters.get("max-focus-pos-diopter")}")

        if (parameters.isVideoStabilizationSupported) {
            parameters.videoStabilization = false
        }
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.videoStabilization=${parameters.videoStabilization}")
        // One area, built from the controller's region of interest with weight 100 (the API
        // accepts 1 to 1000), drives both metering and focus. Each is set only when the device
        // allows at least one area.
        val area = Camera.Area(controller.getRoi(), 100);
        if (parameters.maxNumMeteringAreas > 0) parameters.meteringAreas = listOf(area)
        if (parameters.maxNumFocusAreas > 0) parameters.focusAreas = listOf(area)
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.meteringAreas=${parameters.meteringAreas}")
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.focusAreas=${parameters.focusAreas}")
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}parameters.whiteBalance=${parameters.whiteBalance}")

        // select fps range
        val ranges = parameters.supportedPreviewFpsRange
        // Camera1Controller.chooseFpsRange picks one of the supported ranges, and its bounds go
        // straight into the preview fps setting.
        val range = Camera1Controller.chooseFpsRange(ranges)
        parameters.setPreviewFpsRange(range.lower, range.upper)
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}selected fps range: $range")
        // Builds one log string of all supported ranges, each bracketed with a comma after every
        // value; two ranges give "[a,b,],[c,d,],".
        val sb: StringBuilder = StringBuilder()
        for (entry in ranges)
        {
            sb.append('[')
            for (range_entry in entry)
            {
                sb.append(range_entry).append(',')
            }
            sb.append("],")
        }
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}ranges=${sb}")
        // The torch is switched through the controller only when the session wants the LED on, and
        // before the parameters are applied.
        if (sessionData.ledActive) {
            controller.torch(sessionData.ledActive, false)
        }
        // This single call applies all parameter changes made above to the camera.
        controller.camera?.setParameters(controller.cameraParameters)

        // With no buffer count, no buffers and no preview callback are installed, yet success is
        // still reported below.
        sessionData?.callbackBufferCnt?.let {
            // add the requested number of callback buffers
            val size = surfaceTextureSize.width *
                    surfaceTextureSize.height * (ImageFormat.getBitsPerPixel(ImageFormat.NV21).toFloat() / 8.0f)
            // A count of zero or less adds no buffers, but the buffered preview callback is still
            // installed.
            for (i in 1..it) {
                Logger.log(LogLevel.LOG_DEBUG, "${TAG}add buffer of size:${size}")
                controller.camera?.addCallbackBuffer(ByteArray(size.toInt()))
            }

            // setup preview callback with callback buffers
            controller.camera?.setPreviewCallbackWithBuffer(
                SetupSessionPreviewCallback(
                    controller,
                    surfaceTextureSize
                )
            )
        }

        // report success
        sessionData.handler.post(SetupSessionConfiguredTask(this))
    }
}
