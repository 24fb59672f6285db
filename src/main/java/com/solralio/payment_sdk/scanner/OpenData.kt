/*
 * Carries a camera id together with a state callback, the Handler it is used with, and an optional
 * focus-move callback.
 */
package com.solralio.payment_sdk.scanner

import android.os.Handler

data class OpenData (
    val cameraId: String,
    val callback: (OpenState) -> Unit,
    val handler: Handler,
    val focusMoveCallback: ((Boolean) -> Unit)? = null
) {
    enum class OpenState {
        OPENED,
        CLOSED,
        ERROR,
        OPENING,
        CLOSING
    }
}
