/*
 * Declares the operations an implementation exposes: connect, close, purchase variants, return,
 * reversal, administration, reconciliation and cancel, with the callback supplied through setup.
 */
package com.belvinia.androidlib.Interfaces;

public interface IConnectionProtocol {
  void connect();

  void close();

  void purchase(int amount, int orderNr);

  void purchaseWithCashBack(int article, int paid, int orderNr);

  void purchaseOffline(int article, int authCode, String orderNr);

  void returnOfGoods(int authCode);

  void administration(int adminType);

  void reconciliation();

  void reversal(int authCode);

  void cancel();

  void setup(IConnectionProtocolCallback callback);
}
