/*
 * Handles events while no link exists. A connect event resolves the address in its data to a
 * Bluetooth device and hands it to the connecting state; disconnect events are only logged.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.solralio.platform.logger.Logger;

import errors.ConnectionError;
import logging.LogLevel;

public class DisconnectedState extends GattStateHandler{

	private static final String tag = "d";
	DisconnectedState(GattController controller)
	{
		super(stateDisconnected, controller);
	}

	@Override
	public void handleEvent(GattEvent gattEvent, Object data)
	{
		switch (gattEvent)
		{
			case eventConnect:
			{
				if(BluetoothAdapter.getDefaultAdapter() == null)
				{
					Logger.log(LogLevel.LOG_ERROR, "Failed to get BluetoothAdapter from Android.  Do you have the appropriate permissions set?");
				}
				else
				{
					String adr = (String)data;
					// The address is upper-cased because the platform's address check accepts only
					// upper-case hex digits.
					BluetoothDevice gattServerBlueToothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(adr.toUpperCase());

					if(gattServerBlueToothDevice != null)
					{
						// Re-posting eventConnect after the state switch makes ConnectingState
						// open the GATT link with this device.
						controller.setState(stateConnecting);
						controller.postEvent(GattEvent.eventConnect, gattServerBlueToothDevice);
						break;
					}
					else
					{
						Logger.log(LogLevel.LOG_ERROR, "Failed to get device " + adr.toUpperCase());
					}
				}
				// Reached when there is no adapter or no device. Nothing unlocks connect(), so it
				// waits out its timeout.
				controller.setConnectionSettings(ConnectionError.CE_DEVICE_NOT_FOUND);
				break;
			}
			case eventDisconnected:
			{
				Logger.log(LogLevel.LOG_ERROR, tag + " eventDisconnected.");
				break;
			}
			case eventDisconnect:
			{
				Logger.log(LogLevel.LOG_ERROR, tag + " eventDisconnect.");
				break;
			}
		}
	}
}
