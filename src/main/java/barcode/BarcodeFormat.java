package barcode;

import com.solralio.payment_sdk.ScannerBarcodeFormatEnum;

/**
 * The "format" extra of a scanner broadcast is the ordinal of ScannerBarcodeFormatEnum.
 */
public final class BarcodeFormat {
    private BarcodeFormat() {
    }

    /** Returns the format with that ordinal, or null for a value out of range (such as -1). */
    public static ScannerBarcodeFormatEnum fromValue(int value) {
        ScannerBarcodeFormatEnum[] values = ScannerBarcodeFormatEnum.values();
        return (value >= 0 && value < values.length) ? values[value] : null;
    }
}
