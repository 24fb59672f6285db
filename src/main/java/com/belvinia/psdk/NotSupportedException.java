package com.belvinia.psdk;

/**
 * A request the connected payment terminal does not support.
 */
public class NotSupportedException extends Exception {
	public NotSupportedException(String message) {
		super(message);
	}
}
