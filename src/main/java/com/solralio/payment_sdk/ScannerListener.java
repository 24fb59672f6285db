package com.solralio.payment_sdk;

import java.util.HashMap;

/**
 * Receives the barcode scanner's results (event name and its attributes).
 */
public interface ScannerListener {
    void onBarcodeResult(String eventName, HashMap<String, Object> attributes);
}
