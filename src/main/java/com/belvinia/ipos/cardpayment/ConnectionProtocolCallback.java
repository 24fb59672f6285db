/*
 * Events the card-payment protocol reports back: display and receipt text, transaction outcome,
 * errors, and terminal readiness or initialization failure.
 */
package com.belvinia.ipos.cardpayment;

public interface ConnectionProtocolCallback {

    void displayTextCallback(String displayText);

    void printerTextCallback(String printText);

    void trxComplete(String refNo, int pinTime);

    void trxFailed(String cause);

    void onErrorCallback(String errorMessage);

    void onTerminalReady();

    void onInitializeFailed(String errorMessage);
}
