package com.solralio.payment_sdk.scanner

import android.graphics.SurfaceTexture
import android.os.Handler
import android.util.Size
import android.view.Surface

/**
 * A data class, so copy() can change one field, such as zoom or ledActive, and keep the rest.
 */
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
        null -> 0
        "auto" -> 1
        "edof" -> 5
        "macro" -> 2
        "continuous-picture" -> 4
        "manual" -> 0
        "fixed" -> 0
        else -> 0
    }

    /**
     * These values reach callback, which the session reports on through handler.
     */
    enum class SessionState {
        CONFIGURED,
        CLOSED,
        FAILED,
        READY,
        ACTIVE
    }
}
