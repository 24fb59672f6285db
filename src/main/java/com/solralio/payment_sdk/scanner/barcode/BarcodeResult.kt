package com.solralio.payment_sdk.scanner.barcode

/**
 * When a barcode is successfully processed, a barcode result is sent to the client.
 * This barcode result reports the barcode and its processing characteristics.
 */
data class BarcodeResult(
    /**
     * The decoded text of the barcode.
     */
    val text: String,
    /**
     * The format ID
     */
    val barcodeFormatId: Int,
    /**
     * Format as a string
     */
    val barcodeFormatStr: String,
    /**
     * An approximate processing time from first capture to final result.
     */
    val barcodeProcessingTime: Long
)
