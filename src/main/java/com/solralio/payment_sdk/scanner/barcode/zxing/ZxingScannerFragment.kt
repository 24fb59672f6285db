/*
 * A camera scanner screen plugs ZXing decoding into the shared CameraScannerFragment flow. Once
 * the activity is created, it installs a ZxingBarcodeProcessor as the inherited barcodeProcessor.
 * On each session callback it lets the base class handle the state first, then makes the aimer
 * view visible.
 */
package com.solralio.payment_sdk.scanner.barcode.zxing

import android.os.Bundle
import android.view.View

import com.solralio.payment_sdk.R
import com.solralio.payment_sdk.scanner.Aimer
import com.solralio.payment_sdk.scanner.SessionData
import com.solralio.payment_sdk.scanner.barcode.CameraScannerFragment
import com.solralio.platform.logger.Logger

import logging.LogLevel

internal class ZxingScannerFragment : CameraScannerFragment() {
    companion object {
        private val TAG = ZxingScannerFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() = ZxingScannerFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.log(
            LogLevel.LOG_DEBUG,
            TAG + "onActivityCreated"
        )
        // This runs after super.onActivityCreated, so work done inside that base call still sees
        // the earlier processor value.
        barcodeProcessor = ZxingBarcodeProcessor()
    }

    override fun onSessionCallback(sessionState: SessionData.SessionState) {
        super.onSessionCallback(sessionState)
        // This throws if a callback arrives while the fragment has no view. The aimer is shown for
        // every session state.
        view!!.findViewById<Aimer>(R.id.aimer).visibility =
            View.VISIBLE
    }
}
