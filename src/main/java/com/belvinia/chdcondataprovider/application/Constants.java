package com.belvinia.chdcondataprovider.application;

public class Constants
{
	/**
	 * Get the external storage path for application data.
	 * 
	 * @return The external storage path.
	 */
	public static String getExternalStorageDataPath()
	{
		// getExternalFilesDir(null) returns null when external storage is unavailable, and this
		// call then throws NullPointerException.
		return ConfDataProviderApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/miniPOS";
	}
	
	/**
	 * Get the path from external storage where button images are stored.
	 * 
	 * @return The path for images storage.
	 */
	public static String getButtonImagesPath()
	{
		return getExternalStorageDataPath() + "/images/buttons";
	}
}
