package com.belvinia.androidlib.Communications.ports;

import java.io.IOException;

/**
 * A serial line that is opened, read, written and closed.
 */
public interface SerialPortInterface
{
	void open() throws IOException;

	void close();

	void write(byte[] buffer) throws IOException;

	/** Returns the number of bytes read, or -1 at the end of the stream. */
	int read(byte[] buffer) throws IOException;
}
