/*
 * A single shared auto-focus callback that only logs completion. It ignores the success flag and
 * the camera, so a failed focus logs exactly like a successful one.
 */
package com.solralio.payment_sdk.scanner

import android.hardware.Camera
import com.solralio.payment_sdk.scanner.Camera1Controller.Companion.TAG
import com.solralio.platform.logger.Logger
import logging.LogLevel

object TriggerAutoFocusCallback : Camera.AutoFocusCallback {
    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        Logger.log(LogLevel.LOG_DEBUG, TAG + "onAutoFocus complete")
    }
}
