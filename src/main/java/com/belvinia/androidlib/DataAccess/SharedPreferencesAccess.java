/*
 * Reads and writes typed values in one named, private SharedPreferences file and notifies
 * registered listeners after each change. Every setter and clearConfig commit synchronously, then
 * call onConfigChanged with the file name on each listener in the order they were added. Getters
 * return the given default, or false, "" or 0, when a key is missing. Only clearConfig checks the
 * name first; the getters and setters pass it straight to getSharedPreferences.
 */
package com.belvinia.androidlib.DataAccess;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.ArrayList;

public class SharedPreferencesAccess
{
	private static final String TAG = "SharedPreferencesAccess";
	private Context mContext;
	private String mConfigName;
	/**
	 * Listeners are kept in the order they were added; duplicates are allowed, so a listener added
	 * twice is notified twice.
	 */
	private ArrayList<Listener> mListeners;
	
	public SharedPreferencesAccess(Context context, String configName) 
	{
		mListeners = new ArrayList<SharedPreferencesAccess.Listener>();
		mContext = context;
		mConfigName = configName;
	}
	
   public void addListener(Listener listener) {mListeners.add(listener);}
   /**
    * Removes only the first matching entry.
    */
   public void removeListener(Listener configService) {mListeners.remove(configService);}
	
	public interface Listener
	{
		public void onConfigChanged(String configName);
	}
	
	/**
	 * Rejects a null or empty name, logging the reason and returning false so that clearConfig can
	 * skip the clear.
	 */
	private boolean checkConfigName()
	{
		if(mConfigName == null) {Log.d(TAG, "Config name not specified!"); return false;}
		if(mConfigName.isEmpty()) {Log.d(TAG, "Config name empty!"); return false;}
		return true;
	}
	
	public void clearConfig()
	{
		if(!checkConfigName()) return; 
		Log.d(TAG, "Clear configuration: "+mConfigName + ".");
		SharedPreferences sp = mContext.getSharedPreferences(mConfigName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// commit writes synchronously before the listeners run, so a listener that reads the
		// preferences sees the cleared state.
		editor.clear().commit();
		
		// Notify listeners
		for(Listener listener : mListeners) listener.onConfigChanged(mConfigName);
	}
	
	public void setConfigValue(String name, boolean value) 
	{		
		SharedPreferences sp = mContext.getSharedPreferences(mConfigName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The result of commit is ignored, so listeners are notified even when the write did not
		// persist.
		editor.putBoolean(name, value).commit();
	
		// Notify listeners
		for(Listener listener : mListeners) listener.onConfigChanged(mConfigName);
	}
	
	public boolean getConfigBooleanValue(String name)	{return getConfigBooleanValue(name, false);}
	
	public boolean getConfigBooleanValue(String name, boolean defaultValue)
	{
		SharedPreferences sp = mContext.getSharedPreferences(mConfigName, Context.MODE_PRIVATE);
		return sp.getBoolean(name, defaultValue);
	}

	public void setConfigValue(String name, String value) 
	{		
		SharedPreferences sp = mContext.getSharedPreferences(mConfigName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(name, value).commit();
	
		// Notify listeners
		for(Listener listener : mListeners) listener.onConfigChanged(mConfigName);
	}
	
	/**
	 * A missing key yields an empty string, which looks the same as a stored empty value.
	 */
	public String getConfigStringValue(String name)	{return getConfigStringValue(name, "");}
	public String getConfigStringValue(String name, String defaultValue)
	{
		SharedPreferences sp = mContext.getSharedPreferences(mConfigName, Context.MODE_PRIVATE);
		return sp.getString(name, defaultValue);
	}
	
	public void setConfigValue(String name, int value) 
	{		
		SharedPreferences sp = mContext.getSharedPreferences(mConfigName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(name, value).commit();
	
		// Notify listeners
		for(Listener listener : mListeners) listener.onConfigChanged(mConfigName);
	}

	/**
	 * A missing key yields 0, which looks the same as a stored 0.
	 */
	public int getConfigIntValue(String name)	{return getConfigIntValue(name, 0);}
	public int getConfigIntValue(String name, int defaultValue)
	{
		SharedPreferences sp = mContext.getSharedPreferences(mConfigName, Context.MODE_PRIVATE);
		return sp.getInt(name, defaultValue);
	}
}
