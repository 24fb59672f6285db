/*
 * Checked exception with a message of the form "[code] message".
 */
package com.belvinia.androidlib.Exceptions;

public class StatusException extends Exception
{	
	public StatusException(String statusCode, String statusMessage)
	{
		super(String.format("[%s] %s", statusCode, statusMessage));
	}
}
