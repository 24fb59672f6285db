/*
 * Binds to EthernetTerminalDeviceService and holds its handle while connected, adding a preset
 * listener to the service on connect and removing it on disconnect. A subclass should call
 * setListener before startEthernetDeviceService so that the listener is attached when the binding
 * arrives. stopEthernetDeviceService unbinds only if the bind was accepted. start and stop do
 * nothing here.
 */
package com.belvinia.androidlib.Interfaces;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvinia.androidlib.services.ethernetdevice.EthernetConnectionMonitor;
import com.belvinia.androidlib.services.ethernetdevice.EthernetTerminalDeviceService;

public abstract class InternetServiceClient extends ServiceClient
{
	private EthernetTerminalDeviceService mEthernetDeviceService;
	
	private boolean mBinded;

	private EthernetConnectionMonitor.Listener mListener;
		
	// ************************************************************************************
	public InternetServiceClient(Context context) { super(context); }

	// ************************************************************************************
 	@Override public void start() {};
 	@Override public void stop() {};
 	
	// ************************************************************************************
	private final ServiceConnection mEthernetDeviceServiceConnection = new ServiceConnection() 
	{
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			// Binded to service
			mEthernetDeviceService = (EthernetTerminalDeviceService) ((EthernetConnectionMonitor.DeviceBinder) service).getService();
			if(mListener != null) mEthernetDeviceService.addListener(mListener);
		}

		public void onServiceDisconnected(ComponentName className) 
		{
			// Unbinded from service
			if(mListener != null) mEthernetDeviceService.removeListener(mListener);
			mEthernetDeviceService = null;
		}
	};
	
	protected void startEthernetDeviceService()
	{
		final Intent intent = new Intent(mContext, EthernetTerminalDeviceService.class);
		// Records whether binding was accepted, so that stop never unbinds a connection that was
		// never made.
		mBinded = mContext.bindService(intent, mEthernetDeviceServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	protected void stopEthernetDeviceService()
	{
		if (mBinded)
		{
			mContext.unbindService(mEthernetDeviceServiceConnection);
			mBinded = false;
			// The handle is cleared here because onServiceDisconnected runs only when the service
			// is lost unexpectedly, not on unbindService.
			mEthernetDeviceService = null;
		}
	}
	
	protected void setListener(EthernetConnectionMonitor.Listener listener)
	{
		this.mListener = listener;
	}
}
