/*
 * Forwards capture session lifecycle events to the client's session callback, posting each one to
 * the handler in controller.sessionData. Each event maps to one SessionData.SessionState value.
 * Only onConfigured changes controller state.
 */
package com.solralio.payment_sdk.scanner

import android.hardware.camera2.CameraCaptureSession

import com.solralio.platform.logger.Logger

import logging.LogLevel

internal class SessionStateCallback(private val controller: Camera2Controller) : CameraCaptureSession.StateCallback() {

    override fun onActive(session: CameraCaptureSession) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "Session.onActive CID:" + controller.currentCameraId
        )
        // The lambda reads sessionData again when it runs, so nothing is delivered if sessionData
        // has been cleared in the meantime.
        controller.sessionData?.handler?.post {
            controller.sessionData?.callback?.invoke(SessionData.SessionState.ACTIVE)
        }
    }

    override fun onClosed(session: CameraCaptureSession) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "Session.onClosed CID:" + controller.currentCameraId
        )
        controller.sessionData?.handler?.post {
            controller.sessionData?.callback?.invoke(SessionData.SessionState.CLOSED)
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "Session.onConfigureFailed CID:" + controller.currentCameraId
        )
        controller.sessionData?.handler?.post {
            controller.sessionData?.callback?.invoke(SessionData.SessionState.FAILED)
        }
    }

    override fun onConfigured(session: CameraCaptureSession) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "Session.onConfigure CID:" + controller.currentCameraId
        )
        // DeviceStateCallback sets cameraDevice to null on close, disconnect or error. A session
        // that finishes configuring after that is not stored, and CONFIGURED is never reported for
        // it.
        if (controller.cameraDevice == null) {
            return
        }
        // Stored before the post, so controller.cameraSession already holds this session by the
        // time the client handles CONFIGURED.
        controller.cameraSession = session
        controller.sessionData?.handler?.post {
            controller.sessionData?.callback?.invoke(SessionData.SessionState.CONFIGURED)
        }
    }

    override fun onReady(session: CameraCaptureSession) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "Session.onReady CID:" + controller.currentCameraId
        )
        controller.sessionData?.handler?.post {
            controller.sessionData?.callback?.invoke(SessionData.SessionState.READY)
        }
    }
}
