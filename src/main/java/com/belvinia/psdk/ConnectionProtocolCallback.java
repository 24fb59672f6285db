package com.belvinia.psdk;

/**
 * Results and events of the payment terminal, as ConnectionProtocol hands them on.
 */
public interface ConnectionProtocolCallback {
	void onTerminalReady();

	void onTerminalDisconnected();

	void printerTextCallback(String text, boolean customerPrint);

	void displayMessageCallBack(String message);

	void trxComplete(String message, int code);

	void trxFailed(String errorText);

	void onErrorCallback(String error);

	void onTerminalConnectStarted(boolean isStarted);

	void saveOrDeleteLastTender(boolean isSaved);
}
