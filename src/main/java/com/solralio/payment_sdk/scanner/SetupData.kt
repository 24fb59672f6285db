/*
 * Carries a completion callback with a Handler and Context as one value.
 */
package com.solralio.payment_sdk.scanner

import android.content.Context
import android.os.Handler

data class SetupData(
    val onComplete: () -> Unit, val handler: Handler, val context: Context
)
