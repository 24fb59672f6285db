package com.belvinia.androidlib.Interfaces;

/**
 * Receives the text of one barcode read by a scanner.
 */
public interface BarcodeScannerListener
{
    void onScan(String barcode);
}
