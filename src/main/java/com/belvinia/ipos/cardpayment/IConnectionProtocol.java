/*
 * Requests to the card-payment connection. Their results arrive through the callback that setup
 * registers.
 */
package com.belvinia.ipos.cardpayment;

public interface IConnectionProtocol {

    void connect();

    /** Amounts are in minor units. */
    void purchase(int amount);

    void cancel();

    void reversal(int amount);

    void returnOfGoods(int amount);

    void administration(int op);

    void setup(ConnectionProtocolCallback connectionProtocolCallback);
}
