/*
 * Callbacks through which a terminal connection protocol reports connection state, transaction
 * outcomes, display and printer text, errors, keyboard input requests and readiness to its host.
 */
package com.belvinia.androidlib.Interfaces.Terminals;

import com.belvinia.androidlib.Interfaces.KeyboardInputListener;

public interface IConnectionProtocolCallback
{
	void disconnectCallback();
	void connectCallback();
	void trxFailed(String msg);
    void trxComplete(String msg, int trxCertificateNum);
	/**
	 * Overload that reports a completed transaction by its number, its amount as text and a card
	 * type byte.
	 */
	void trxComplete(int trx, String amount, byte cardType);
	void displayTextCallback(String text);
	void printerTextCallback(String data, boolean rawMode);
	void onErrorCallback(int errorCode, String errorMsg);
	void startKeyboardInputCallBack(int mode, KeyboardInputListener keyboardInputListener);
	void SaveOrDeleteLastTender(boolean saveOrDelete);
	void onTerminalReady();
	void onTerminalConnectStarted(boolean pairAfterConnect);
	void onAppBringToForeground();

}
