/*
 * Handles a requested disconnect. It writes 0xFF to the channels in the order 3, 5, 2, 4, the same
 * chain ConnectingState uses, and after channel 4 it closes the GATT link. eventDisconnected then
 * resets the controller, which ends the wait in disconnect().
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.solralio.platform.logger.Logger;

import errors.ConnectionError;
import logging.LogLevel;

public class DisconnectingState extends GattStateHandler
{

	private static final String tag = "e";
	DisconnectingState(GattController controller)
	{
		super(stateDisconnecting, controller);
	}

	@Override
	public void handleEvent(GattEvent gattEvent, Object data)
	{
		switch (gattEvent)
		{
			case eventInitCharacteristics:
			{
				String key = "";
				switch(findCharacteristicIndex((BluetoothGattCharacteristic)data))
				{
					case 2:
						key = "4";
						break;
					case 3:
						key = "5";
						break;
					case 4:
						controller.getGatt().disconnect();
						return;
					case 5:
						key = "2";
						break;
					default:
					{
						// An unrecognized channel stops the chain with CE_FAIL and no gatt
						// disconnect, so disconnect() waits out its 5000 ms unless the link drops.
						controller.setConnectionSettings(ConnectionError.CE_FAIL);
						Logger.log(LogLevel.LOG_ERROR, tag + " Unable to locate appropriate characteristic.");
						return;
					}
				}
				writeByte(key, (byte) 0xFF);
				break;
			}

			case eventDisconnected:
			{
				Logger.log(LogLevel.LOG_DEBUG, tag + " eventDisconnected.");
				controller.setState(stateDisconnected);
				controller.reset();
				break;
			}
			case eventDisconnect:
			{
				// This state holds no map of its own until a disconnect starts, so it takes the
				// one stored by the connecting state.
				characteristics = controller.getCharacteristics();

				Logger.log(LogLevel.LOG_DEBUG, tag + " eventDisconnect.");
				controller.setConnectionSettings(ConnectionError.CE_SUCCESS);

				writeByte("3", (byte) 0xFF);
				break;
			}
		}
	}

}
