/*
 * Holds the barcode symbologies offered for each scanner backend and picks one list from the
 * stored scanner preference. Both arrays list the same twenty formats in the same order, so the
 * choice of backend does not change what is offered. getSupportedFormats returns the Honeywell
 * array only when prefs.scanner equals PREFS_SCANNER_HONEYWELL, and the ZXing array for any other
 * value.
 */
package com.solralio.payment_sdk.scanner.barcode

import com.solralio.payment_sdk.ScannerBarcodeFormatEnum
import com.solralio.payment_sdk.scanner.Prefs

open class SupportedScannerFormats {
    companion object {
        /**
         * Callers get this array instance itself, so an element written through one result is seen
         * by every later caller.
         */
        val SUPPORTED_ZXING_SCAN_FORMATS:Array<ScannerBarcodeFormatEnum> = arrayOf(
                ScannerBarcodeFormatEnum.EAN8, ScannerBarcodeFormatEnum.UPCE, ScannerBarcodeFormatEnum.UPCA, ScannerBarcodeFormatEnum.EAN13,
                ScannerBarcodeFormatEnum.I25, ScannerBarcodeFormatEnum.DATABAR, ScannerBarcodeFormatEnum.DATABAR_EXP, ScannerBarcodeFormatEnum.CODABAR,
                ScannerBarcodeFormatEnum.CODE39, ScannerBarcodeFormatEnum.PDF417, ScannerBarcodeFormatEnum.QRCODE, ScannerBarcodeFormatEnum.CODE93,
                ScannerBarcodeFormatEnum.CODE128, ScannerBarcodeFormatEnum.AZTEC, ScannerBarcodeFormatEnum.DATA_MATRIX, ScannerBarcodeFormatEnum.MAXICODE,
                ScannerBarcodeFormatEnum.GS1_128, ScannerBarcodeFormatEnum.CODE11, ScannerBarcodeFormatEnum.MSI, ScannerBarcodeFormatEnum.CHINESE_POST
        )


        val SUPPORTED_HONEYWELL_SCAN_FORMATS:Array<ScannerBarcodeFormatEnum> = arrayOf(
                ScannerBarcodeFormatEnum.EAN8, ScannerBarcodeFormatEnum.UPCE, ScannerBarcodeFormatEnum.UPCA, ScannerBarcodeFormatEnum.EAN13,
                ScannerBarcodeFormatEnum.I25, ScannerBarcodeFormatEnum.DATABAR, ScannerBarcodeFormatEnum.DATABAR_EXP, ScannerBarcodeFormatEnum.CODABAR,
                ScannerBarcodeFormatEnum.CODE39, ScannerBarcodeFormatEnum.PDF417, ScannerBarcodeFormatEnum.QRCODE, ScannerBarcodeFormatEnum.CODE93,
                ScannerBarcodeFormatEnum.CODE128, ScannerBarcodeFormatEnum.AZTEC, ScannerBarcodeFormatEnum.DATA_MATRIX, ScannerBarcodeFormatEnum.MAXICODE,
                ScannerBarcodeFormatEnum.GS1_128, ScannerBarcodeFormatEnum.CODE11, ScannerBarcodeFormatEnum.MSI, ScannerBarcodeFormatEnum.CHINESE_POST
        )

        /**
         * Any scanner value other than the Honeywell constant, including an unknown one, falls
         * back to the ZXing list.
         */
        fun getSupportedFormats(prefs: Prefs): Array<ScannerBarcodeFormatEnum> {
            return if (prefs.scanner == prefs.PREFS_SCANNER_HONEYWELL) SUPPORTED_HONEYWELL_SCAN_FORMATS else SUPPORTED_ZXING_SCAN_FORMATS

        }

    }

}
