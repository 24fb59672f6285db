/*
 * Holds the settings for starting barcode scanning: frame size, camera API, single or repeated
 * scan, result and per-frame callbacks, plus a Handler and Context.
 */
package com.solralio.payment_sdk.scanner

import android.content.Context
import android.os.Handler
import android.util.Size
import com.solralio.payment_sdk.scanner.barcode.BarcodeResult

data class SetupBarcodeData(
    val size: Size, val cameraApi: CameraApi,
    val singleScan: Boolean,
    val onBarcodeResult: (BarcodeResult) -> Unit,
    val onProcessFrame: (Long) -> Unit,
    val handler: Handler,
    val context: Context,
)
{
    enum class CameraApi
    {
        API_1,
        API_2,
        ;
    }
}
