/*
 * Opens a serial device file through native code using the stored line settings, then wraps the
 * returned descriptor in a buffered input stream and an output stream. The constructor only
 * records the settings, so open must run before read or write; both throw IOException while their
 * stream is still null. When the device file is not both readable and writable, open runs su to
 * chmod it and throws SecurityException if that does not succeed. Writes go one byte at a time and
 * retry on EAGAIN with 100 ms sleeps until a per-byte deadline.
 */
package com.belvinia.androidlib.Communications.ports;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

public class SerialPort implements SerialPortInterface
{
	private static final String TAG = "SerialPort";
	/**
	 * Per-byte write deadline in milliseconds; each byte gets a fresh window of this length.
	 */
	private static final long TimeOutMs = 4000;
	private File mDevice;
	private FileDescriptor mFileDescriptor;
	private BufferedInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;
	private int mBaudRate;
	private int mDataBits;
	private int mParity; 
	private int mStopBits;
	private int mFlowControl;
	private int mFlags;

	/**
	 * No device access happens here, so a bad path or missing permission only surfaces when open
	 * is called.
	 */
	public SerialPort(String device, int baudRate, int dataBits, int parity, int stopBits, int flowControl, int flags) throws SecurityException, IOException
	{
		mDevice = new File(device);
		mBaudRate = baudRate;
		mDataBits = dataBits;
		mParity = parity;
		mStopBits = stopBits;
		mFlowControl = flowControl;
		mFlags = flags;
	}
	
	@Override
	public void open() throws IOException
	{
		/* Check access permission */
		if (!mDevice.canRead() || !mDevice.canWrite())
		{
			try
			{
				Process su;
			   	su = Runtime.getRuntime().exec("/system/bin/su");
				String cmd = "chmod 666 " + mDevice.getAbsolutePath() + "\n"
						+ "exit\n";
				su.getOutputStream().write(cmd.getBytes());
				// Success needs su to exit with status 0 and the file to be readable and writable
				// afterwards; a zero exit alone is not enough.
				if ((su.waitFor() != 0) || !mDevice.canRead()
						|| !mDevice.canWrite())
				{
					throw new SecurityException();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				throw new SecurityException();
			}
		}

		mFileDescriptor = openJni(mDevice.getAbsolutePath(), mBaudRate, mDataBits, mParity, mStopBits, mFlowControl, mFlags );	
		// A null descriptor means the native open failed, so no streams are created and the fields
		// keep their earlier values.
		if(mFileDescriptor == null)
		{
			Log.e(TAG, "native open returns null");
			throw new IOException();
		}
		// Both streams share one descriptor, so reads and writes go to the same open device.
		mFileInputStream = new BufferedInputStream(new FileInputStream(mFileDescriptor));
		mFileOutputStream = new FileOutputStream(mFileDescriptor);
	}
	
	@Override
	public void close() 
	{
		closeJni();
	}
	
	@Override
   public void write(byte[] buffer) throws IOException 
   {
		if(mFileOutputStream == null) 
		{
			throw new IOException();
		}
		
		int offset = 0;
		while(offset<buffer.length)
		{
			// The timeout restarts for each byte, so each byte may take up to 4 s. After that the
			// method throws and leaves the rest unsent.
			long endTime = System.currentTimeMillis() + TimeOutMs;
			while (true)
			{
				// Give up writing once the byte could not be sent within the timeout
				if (System.currentTimeMillis() > endTime) throw new IOException("Write timed out");
				try 
				{
					mFileOutputStream.write(buffer[offset]);
					offset++;
					break;
				} 
				catch (IOException e) 
				{
					// Only EAGAIN, meaning a non-blocking descriptor has no room yet, is retried
					// after 100 ms, which is about 40 tries within the 4000 ms window; any other
					// error is rethrown.
					if (e.getCause() instanceof ErrnoException && ((ErrnoException) e.getCause()).errno == OsConstants.EAGAIN) 
					{
						try {Thread.sleep(100);/*sleeps the thread*/} 
						catch (InterruptedException e1) {Thread.currentThread().interrupt(); throw new InterruptedIOException();}
					}
					else throw e;
				}
			}
		}
   }
	
	@Override
   public int read(byte[] buffer) throws IOException
   {
		if(mFileInputStream == null) throw new IOException();
	   
		// Returns up to buffer.length bytes, possibly fewer, or -1 at end of stream.
		int bytesRead = mFileInputStream.read(buffer);
		return bytesRead;
   }
   
	private native FileDescriptor openJni(String device, int baudRate, int dataBits, int parity, int stopBits, int flowControl, int flags);
	public native void closeJni();
	
}
