/*
 * Reads a socket input stream on its own thread in chunks of up to 1024 bytes and passes a copy of
 * each chunk to the Listener. At end of stream it calls onConnectionClosed only; on a read error
 * or an interrupt it calls onReadThreadStop instead.
 */
package com.belvinia.androidlib.Communications;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;

public class TcpReadThread extends Thread {
	private static final String TAG = "TcpReadThread";

	private static final int READ_BUFFER_SIZE = 1024;
	private static final int END_OF_STREAM = -1;
	
	private Listener mListener;

    BufferedInputStream mInputStream;
	
	public interface Listener {
		void onDataReceived(byte[] data);
		void onReadThreadStop();
		void onConnectionClosed();
	}
	
	public TcpReadThread(BufferedInputStream input, Listener listener) throws IOException {
      mInputStream = input;
      mListener = listener;
	}
	
	@Override
	public void start() {
		super.start();
	}

	@Override
	public void run() {
		boolean isFinished = false;
		boolean isEndOfStream = false;

		Log.d(TAG, "Started reading TCP stream.");

		while (!isInterrupted() && !isFinished) {
			try {
				// A new buffer on each pass lets the listener keep the array it receives.
				byte[] buf = new byte[READ_BUFFER_SIZE];

				// Blocks until data arrives; an interrupt does not wake it, so the loop usually
				// ends when the stream is closed and read() throws.
				int actualRead = mInputStream.read(buf);

				if(actualRead == END_OF_STREAM) {
					isFinished = true;
					isEndOfStream = true;
					continue;
				}

				if(actualRead > 0) {
					if(null != mListener) {
						byte[] data = new byte[actualRead];
						System.arraycopy(buf, 0, data, 0, actualRead);
						mListener.onDataReceived(data);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				isFinished = true;
			}
		}

		if(null != mListener) {
			// A closed connection is reported on its own, without the stop notification
			if(isEndOfStream) {
				mListener.onConnectionClosed();
				return;
			}

			mListener.onReadThreadStop();
		}
	}
}
