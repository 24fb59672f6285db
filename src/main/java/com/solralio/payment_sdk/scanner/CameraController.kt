package com.solralio.payment_sdk.scanner

import android.util.Size

/**
 * One camera API as the scanner fragment drives it: Camera1Controller (android.hardware.Camera)
 * or Camera2Controller (camera2), chosen by the model config.
 */
interface CameraController {
    var backCameraId: String?
    var frontCameraId: String?
    var currentCameraId: String?
    var openState: OpenData.OpenState
    var torch: Boolean
    val cameraIds: List<String>
    val jpegSizes: List<Size>
    val previewSizes: List<Size>
    val sensorOrientation: Int
    val torchAllowed: Boolean

    fun setup(setupData: SetupData)
    fun openCamera(openData: OpenData)
    fun closeCamera()
    fun setupSession(sessionData: SessionData)
    fun startStreaming(streamingData: StreamingData)
    fun stopStreaming()
    fun triggerAutoFocus()
    fun returnBuffer(buffer: ByteArray?)
    fun shutdown()
}
