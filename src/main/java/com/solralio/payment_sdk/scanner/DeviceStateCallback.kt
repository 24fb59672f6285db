/*
 * Turns camera device lifecycle events into state on the shared Camera2Controller and tells the
 * client through a post to the handler in controller.openData. Open and close events set
 * cameraDevice and openState, and then check deferredAction. A close requested during an open
 * (CLOSE_AFTER_OPEN) runs once onOpened arrives. An open requested during a close
 * (OPEN_AFTER_CLOSE) runs once the close completes. In either case the client is not told the
 * intermediate state.
 */
package com.solralio.payment_sdk.scanner

import android.hardware.camera2.CameraDevice

import com.solralio.platform.logger.Logger

import logging.LogLevel

internal class DeviceStateCallback(private val controller: Camera2Controller) : CameraDevice.StateCallback() {

    /**
     * Set by onDisconnected when it closes the device itself, so the onClosed that follows returns
     * early and does not report CLOSED twice or repeat a deferred open.
     */
    private var disconnectedDevice: CameraDevice? = null

    override fun onClosed(device: CameraDevice?) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "StateCallback.onClosed CID:" + device?.id + " deferredAction:" + controller.deferredAction
        )
        // A device closed from onDisconnected has already been handled and reported there.
        if (device != null && device === disconnectedDevice) {
            disconnectedDevice = null
            return
        }
        controller.cameraDevice = null
        controller.openState = OpenData.OpenState.CLOSED
        // The posted lambda reads openData again when it runs, so whatever openData holds at that
        // moment gets the event, and nothing is delivered if it has become null.
        if (controller.deferredAction == DeferredAction.NONE) {
            controller.openData?.handler?.post {
                controller.openData?.callback?.invoke(OpenData.OpenState.CLOSED)
            }
        } else if (controller.deferredAction == DeferredAction.OPEN_AFTER_CLOSE && controller.openData != null) {
            // Cleared before reopening, so this deferred open runs only once.
            controller.deferredAction = DeferredAction.NONE
            controller.openCamera(controller.openData!!)
        }
    }

    override fun onDisconnected(device: CameraDevice) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "StateCallback.onDisconnected CID:" + device.id + " deferredAction:" + controller.deferredAction
        )
        controller.cameraDevice = null
        disconnectedDevice = device
        // Triggers a later onClosed for this same device, which the disconnectedDevice check above
        // absorbs.
        device.close()
        controller.openState = OpenData.OpenState.CLOSED
        if (controller.deferredAction == DeferredAction.NONE) {
            controller.openData?.handler?.post {
                controller.openData?.callback?.invoke(OpenData.OpenState.CLOSED)
            }
        } else if (controller.deferredAction == DeferredAction.OPEN_AFTER_CLOSE && controller.openData != null) {
            controller.deferredAction = DeferredAction.NONE
            controller.openCamera(controller.openData!!)
        }
    }

    override fun onError(device: CameraDevice, error: Int) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "StateCallback.onError CID:" + device.id + " error:" + error
        )
        // With deferredAction NONE, this posts CLOSED and then ERROR to the same handler, so the
        // client sees CLOSED first and ERROR second.
        onDisconnected(device)
        controller.openData?.handler?.post {
            controller.openData?.callback?.invoke(OpenData.OpenState.ERROR)
        }
    }

    override fun onOpened(device: CameraDevice) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            Camera2Controller.TAG + "StateCallback.onOpened CID:" + device.id + " deferredAction:" + controller.deferredAction
        )
        controller.cameraDevice = device
        controller.currentCameraId = controller.cameraDevice?.id
        controller.openState = OpenData.OpenState.OPENED
        if (controller.deferredAction == DeferredAction.NONE) {
            controller.openData?.handler?.post {
                controller.openData?.callback?.invoke(OpenData.OpenState.OPENED)
            }
        } else if (controller.deferredAction == DeferredAction.CLOSE_AFTER_OPEN) {
            controller.deferredAction = DeferredAction.NONE
            // The client never receives OPENED for this open, only the outcome of the close.
            controller.closeCamera()
        }
    }
}
