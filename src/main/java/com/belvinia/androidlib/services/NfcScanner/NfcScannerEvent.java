/*
 * NFC scan event built on java.util.EventObject; the name is private with a getter, while the card
 * serial number and type are public fields that callers can overwrite.
 */
package com.belvinia.androidlib.services.NfcScanner;

import java.util.EventObject;

public class NfcScannerEvent extends EventObject {
    public static final String
            EVENT_NFC_SCANNED = "NfcScanned";

    private String mEventName;
    public String
            SerialNo,
            CardType;

    public NfcScannerEvent(Object source, String eventName, String serialNo, String cardType) {
        super(source);
        mEventName = eventName;
        SerialNo = serialNo;
        CardType = cardType;
    }

    public String getEventName() { return mEventName; }
}
