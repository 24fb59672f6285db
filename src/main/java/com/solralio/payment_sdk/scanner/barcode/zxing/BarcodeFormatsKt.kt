/*
 * Top-level helpers translate formats through the BarcodeFormats tables, and the JvmName fixes
 * BarcodeFormatsKt as the Java class that holds them.
 */
@file:JvmName("BarcodeFormatsKt")

package com.solralio.payment_sdk.scanner.barcode.zxing

import com.solralio.payment_sdk.ScannerBarcodeFormatEnum

import com.google.zxing.BarcodeFormat

/**
 * A format missing from the table yields NONE rather than null.
 */
internal fun getBarcodeFormatFromZxingFormat(barcodeFormat: BarcodeFormat): ScannerBarcodeFormatEnum = BarcodeFormats.barcodeToScannerBarcodeMap.getOrElse(barcodeFormat) { ScannerBarcodeFormatEnum.NONE }

/**
 * Input order and duplicates are kept, entries with no mapping are skipped, and an empty list
 * gives an empty result.
 */
internal fun transposeBarcodeToZxingBarcode(formats: List<ScannerBarcodeFormatEnum>): List<BarcodeFormat> {
    val res = mutableListOf<BarcodeFormat>()
    for (elem in formats) {
        BarcodeFormats.scannerBarcodeToBarcodeMap.get(elem)?.let {
            res.add(it)
        }
    }
    return res
}
