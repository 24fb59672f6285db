package com.belvinia.androidlib.File;

import android.util.Log;

import java.util.ArrayList;

public class SharedFolderAccessor
{
	final static private String TAG = "SharedFolderAccessor";

	/**
	 * Paths currently held. Access is guarded by synchronizing on this list.
	 */
	static private ArrayList<String> mLockedFolderList = new ArrayList<>();

	// Should be called when accessing folder as shared resource before reading or writing files.
	public static void lockFolder(String aFolderPath)
	{
		long timeStarted = System.currentTimeMillis();

		do
		{
			synchronized (mLockedFolderList)
			{
				if (!mLockedFolderList.contains(aFolderPath))
				{
					mLockedFolderList.add(aFolderPath);
					return;
				}
			}

			Log.d(TAG, "Waiting '" + aFolderPath + "' to be unlocked by other thread.");
		} while (System.currentTimeMillis() - timeStarted < LOCK_TIMEOUT_MS);

		// Timed out: release the lock held by the other thread
		Log.d(TAG, "Unlocking '" + aFolderPath + "' after waiting"
				+ LOCK_TIMEOUT_MS/1000 + " sec.");
		// After the timeout the entry is removed but not re-added. The caller returns without
		// holding the path.
		unlockFolder(aFolderPath);
	}

	// Should be called after finished the processing of reading or writing folder with lockFolder()
	public static void unlockFolder(String aFolderPath)
	{
		synchronized (mLockedFolderList)
		{
			mLockedFolderList.remove(aFolderPath);
		}
	}
	
	private static final int LOCK_TIMEOUT_MS = 60000;
}
