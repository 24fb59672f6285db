package com.belvinia.ipos.exception;

/**
 * Thrown when the card payment service answers a call with a failure; the message is the
 * service's own.
 */
public class MessageException extends Exception {

  public MessageException(String message) {
    super(message);
  }
}
