package listener;

/**
 * Receives the text of a barcode that the payment SDK's scanner read through PsdkService.
 */
public interface PsdkListener {
    void onScanResult(String barcode);
}
