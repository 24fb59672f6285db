/*
 * Scan event holding a QR code string as a public field and an event name readable only through
 * its getter; the constructor takes the code before the name.
 */
package com.belvinia.androidlib.services.QrScanner;

import com.belvinia.androidlib.services.ServiceEvent;

public class QrScannerEvent extends ServiceEvent {
    public static final String
            EVENT_QR_SCANNED = "QrScanned";

    private String mEventName;
    public String qrCode;

    public QrScannerEvent(Object source,String qrCodeStr, String eventName) {
        super(source);
        mEventName = eventName;
        qrCode = qrCodeStr;
    }

    public String getEventName() { return mEventName; }
}
