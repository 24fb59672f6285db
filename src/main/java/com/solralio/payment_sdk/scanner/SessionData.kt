/*
 * Bundles what one camera session needs: output surfaces for capture and streaming, an optional
 * preview texture with sizes, focus, torch and zoom settings, and a state callback with its
 * Handler. afMode turns the stored focus mode name into a camera2 autofocus constant.
 */
package com.solralio.payment_sdk.scanner

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraMetadata
import android.os.Handler
import android.util.Size
import android.view.Surface

data class SessionData(
    val captureSurfaces: List<Surface>,
    val streamSurfaces: List<Surface>,
    val surfaceTexture: SurfaceTexture? = null,
    val surfaceTextureSize: Size? = null,
    val jpegSize: Size? = null,
    val callbackBufferCnt: Int? = null,
    val focusMode: String? = null,
    val manualFocusPosition: String? = null,
    val ledActive: Boolean, val zoom: Float,
    val callback: (SessionState) -> Unit,
    val handler: Handler,
)
{
    // Focus mode name as its camera2 CONTROL_AF_MODE value; unknown names map to 0 (off)
    val afMode: Int get() = when (focusMode) {
        // No focus mode, "manual" and "fixed" all give autofocus off, the same as unknown names.
        null -> CameraMetadata.CONTROL_AF_MODE_OFF
        "auto" -> CameraMetadata.CONTROL_AF_MODE_AUTO
        "edof" -> CameraMetadata.CONTROL_AF_MODE_EDOF
        "macro" -> CameraMetadata.CONTROL_AF_MODE_MACRO
        "continuous-picture" -> CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
        "manual" -> CameraMetadata.CONTROL_AF_MODE_OFF
        "fixed" -> CameraMetadata.CONTROL_AF_MODE_OFF
        else -> CameraMetadata.CONTROL_AF_MODE_OFF
    }

    /**
     * Values handed to callback to report the session's state.
     */
    enum class SessionState {
        CONFIGURED,
        CLOSED,
        FAILED,
        READY,
        ACTIVE
    }
}
