package com.belvinia.androidlib.Interfaces;

public interface BarcodeScannerListener {

    void onScan(String code);
}
