/*
 * Holds one scanner session's settings: scan rectangle and whether it is custom, feedback, camera
 * choice, LED and focus options.
 */
package com.solralio.payment_sdk.scanner

import android.graphics.Rect

data class ConfigData(
    val rect: Rect,
    val customRect: Boolean,
    val beep: Boolean = true,
    val singleScan: Boolean = false,
    val allowCameraSwitch: Boolean = true,
    val ledState: Boolean = false,
    val cameraFacing: Int,
    val focusMode: String? = null,
    val manualFocusPosition: String? = null
)
