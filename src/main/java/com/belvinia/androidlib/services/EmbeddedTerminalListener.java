/*
 * Callbacks an embedded payment terminal reports through, on top of onBusy from
 * PaymentService.Listener: operation results, text to show or print, connection start, foreground
 * requests and last-tender handling.
 */
package com.belvinia.androidlib.services;

public interface  EmbeddedTerminalListener extends PaymentService.Listener {
    void onOperationFailed(final String operation);
    void onOperationSuccess(final String printoutText, final int responseApprovedCode);
    void onDisplayText(final String message);
    void onPrintText(final String printoutText, final boolean encrypted);
    void onTerminalConnectStarted();
    void onAppBringToForeground();
    void  saveOrDeleteLastTender(boolean paymentSuccess);
}
