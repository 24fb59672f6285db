package com.solralio.payment_sdk.scanner

import android.hardware.camera2.CameraCharacteristics

/**
 * A camera2 camera id with its characteristics, read once in setup.
 */
data class CameraData(val id: String, val characteristics: CameraCharacteristics)
