/*
 * Two lookup tables translate between ZXing's BarcodeFormat values and the SDK's
 * ScannerBarcodeFormatEnum, one for each direction. They live in a companion object, so each table
 * is built once and shared by every caller. The top-level helpers in BarcodeFormatsKt read them:
 * the forward table labels decoded results, and the reverse table turns requested formats into
 * ZXing formats. The two tables pair the same values, so any change to one must be made in the
 * other.
 */
package com.solralio.payment_sdk.scanner.barcode.zxing

import com.solralio.payment_sdk.ScannerBarcodeFormatEnum

import java.util.HashMap

import com.google.zxing.BarcodeFormat

internal class BarcodeFormats {
    companion object {
        /**
         * ZXing names a few formats differently: ITF becomes I25, and RSS_14 and RSS_EXPANDED
         * become DATABAR and DATABAR_EXP. UPC_EAN_EXTENSION maps to NONE, which is also the
         * fallback the lookup helper returns for a format missing from this table. Because it is a
         * mutable HashMap held statically, any change to it is seen by every caller.
         */
        internal val barcodeToScannerBarcodeMap: HashMap<BarcodeFormat, ScannerBarcodeFormatEnum> = hashMapOf(
            BarcodeFormat.AZTEC to ScannerBarcodeFormatEnum.AZTEC,
            BarcodeFormat.CODABAR to ScannerBarcodeFormatEnum.CODABAR,
            BarcodeFormat.CODE_39 to ScannerBarcodeFormatEnum.CODE39,
            BarcodeFormat.CODE_93 to ScannerBarcodeFormatEnum.CODE93,
            BarcodeFormat.CODE_128 to ScannerBarcodeFormatEnum.CODE128,
            BarcodeFormat.DATA_MATRIX to ScannerBarcodeFormatEnum.DATA_MATRIX,
            BarcodeFormat.EAN_8 to ScannerBarcodeFormatEnum.EAN8,
            BarcodeFormat.EAN_13 to ScannerBarcodeFormatEnum.EAN13,
            BarcodeFormat.ITF to ScannerBarcodeFormatEnum.I25,
            BarcodeFormat.MAXICODE to ScannerBarcodeFormatEnum.MAXICODE,
            BarcodeFormat.PDF_417 to ScannerBarcodeFormatEnum.PDF417,
            BarcodeFormat.QR_CODE to ScannerBarcodeFormatEnum.QRCODE,
            BarcodeFormat.RSS_14 to ScannerBarcodeFormatEnum.DATABAR,
            BarcodeFormat.RSS_EXPANDED to
                ScannerBarcodeFormatEnum.DATABAR_EXP,
            BarcodeFormat.UPC_A to ScannerBarcodeFormatEnum.UPCA,
            BarcodeFormat.UPC_E to ScannerBarcodeFormatEnum.UPCE,
            BarcodeFormat.UPC_EAN_EXTENSION to
                ScannerBarcodeFormatEnum.NONE
        )

        /**
         * This is the exact inverse of the forward table, entry by entry, so a round trip returns
         * the starting value. NONE maps to UPC_EAN_EXTENSION, so passing NONE in a request list
         * yields that ZXing format instead of being dropped.
         */
        internal val scannerBarcodeToBarcodeMap: HashMap<ScannerBarcodeFormatEnum, BarcodeFormat> = hashMapOf(
            ScannerBarcodeFormatEnum.AZTEC to BarcodeFormat.AZTEC,
            ScannerBarcodeFormatEnum.CODABAR to BarcodeFormat.CODABAR,
            ScannerBarcodeFormatEnum.CODE39 to BarcodeFormat.CODE_39,
            ScannerBarcodeFormatEnum.CODE93 to BarcodeFormat.CODE_93,
            ScannerBarcodeFormatEnum.CODE128 to BarcodeFormat.CODE_128,
            ScannerBarcodeFormatEnum.DATA_MATRIX to BarcodeFormat.DATA_MATRIX,
            ScannerBarcodeFormatEnum.EAN8 to BarcodeFormat.EAN_8,
            ScannerBarcodeFormatEnum.EAN13 to BarcodeFormat.EAN_13,
            ScannerBarcodeFormatEnum.I25 to BarcodeFormat.ITF,
            ScannerBarcodeFormatEnum.MAXICODE to BarcodeFormat.MAXICODE,
            ScannerBarcodeFormatEnum.PDF417 to BarcodeFormat.PDF_417,
            ScannerBarcodeFormatEnum.QRCODE to BarcodeFormat.QR_CODE,
            ScannerBarcodeFormatEnum.DATABAR to BarcodeFormat.RSS_14,
            ScannerBarcodeFormatEnum.DATABAR_EXP to BarcodeFormat.RSS_EXPANDED,
            ScannerBarcodeFormatEnum.UPCA to BarcodeFormat.UPC_A,
            ScannerBarcodeFormatEnum.UPCE to BarcodeFormat.UPC_E,
            ScannerBarcodeFormatEnum.NONE to BarcodeFormat.UPC_EAN_EXTENSION
        )
    }
}
