package com.belvinia.psdk;

/**
 * Card-payment requests of the point-of-sale app, as ConnectionProtocol makes them on PsdkService.
 */
public interface IConnectionProtocol {
	void setup(ConnectionProtocolCallback connectionProtocolCallback);

	void connect();

	void purchase(double amount, double cashBackAmount);

	void cancel();

	void reversal();

	void returnOfGoods(double amount);

	void administration(int task);
}
