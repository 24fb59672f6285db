/*
 * Checked exception whose message is the given response text.
 */
package com.belvinia.androidlib.Exceptions;

public class ResponseCodeError extends Exception
{
	public ResponseCodeError(String sResponseText)
	{
		super(sResponseText);
	}
}
