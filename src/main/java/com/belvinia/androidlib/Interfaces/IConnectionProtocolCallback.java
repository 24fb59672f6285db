/*
 * Declares what an implementation reports back: errors, failed or completed transactions, printer
 * and display text, keyboard input requests, terminal readiness, and connect or disconnect.
 */
package com.belvinia.androidlib.Interfaces;

public interface IConnectionProtocolCallback {

  void onErrorCallback(int line, String errorStr);

  void trxFailed(String errorStr);

  void trxComplete(int trxNbr, String dateTime, byte paymentType);

  void trxComplete(String authCode, int error);

  void printerTextCallback(String formatedText);

  void displayTextCallback(String formatedText);

  void startKeyboardInputCallBack(int fillStart, final KeyboardInputListener keyboardInputListener);

  void onTerminalReady();

  void connectCallback();

  void disconnectCallback();
}
