package com.solralio.payment_sdk.scanner

/**
 * A close asked for while the camera opens, or an open asked for while it closes, kept until the
 * camera gets there.
 */
enum class DeferredAction {
    NONE,
    CLOSE_AFTER_OPEN,
    OPEN_AFTER_CLOSE
}
