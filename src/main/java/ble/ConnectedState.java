/*
 * Handles events while the link is up: it completes a connect, starts sends, and takes in data
 * arriving on channel 2. It keeps a one-byte sequence number that prefixes every outgoing payload.
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.solralio.platform.logger.Logger;

import logging.LogLevel;

import java.util.HashMap;

public class ConnectedState extends GattStateHandler {
	ConnectedState(GattController controller)
	{
		super(stateConnected, controller);
	}
	/**
	 * Prefixed to the next outgoing payload; replaced by the byte carried with
	 * eventCompletedWriteData and reset to 0 on eventDisconnect.
	 */
	byte sequenceNumber = 0;

	@Override
	public synchronized void handleEvent(GattEvent gattEvent, Object data)
	{

		switch (gattEvent)
		{
			// Reached after ConnectingState declares the connection ready; calling
			// discoverServices here releases the thread blocked in connect().
			case eventConnected:
			{
				characteristics = (HashMap<String, BluetoothGattCharacteristic>)data;

				controller.discoverServices();
				break;
			}
			case eventWriteData:
			{
				byte [] writeData = (byte[])data;
				byte []databuf = new byte[writeData.length + 1];
				databuf[0] = sequenceNumber;
				System.arraycopy(writeData,0,databuf,1,writeData.length);

				// The state changes before the two events are posted, so both are handled by the
				// write state, with eventSetChannels first.
				controller.setState(stateWrite);
				controller.postEvent(GattEvent.eventSetChannels, characteristics);
				controller.postEvent(GattEvent.eventStartWrite, databuf);

				break;
			}
			case eventCompletedWriteData:
			{
				sequenceNumber = (byte)data;
				controller.onWriteCompleted();
				break;
			}
			// Only notifications from channel 2 carry data. Their first byte is a sequence number,
			// which is echoed to channel 3 as a confirmation before the remaining bytes go to the
			// reader. For example, {7, 0x41, 0x42} sends 7 back and delivers {0x41, 0x42}.
			case eventReadData:
			{
				final BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) data;
				if(findCharacteristicIndex(characteristic) != 2)
				{
					break;
				}
				byte [] dataBytes = characteristic.getValue();
				byte [] dataFix = new byte [dataBytes.length - 1];

				System.arraycopy(dataBytes,1,dataFix,0,dataBytes.length - 1);
				byte sequenceNumber = dataBytes[0];
				writeByte("3", sequenceNumber);

				Logger.log(LogLevel.LOG_DEBUG, "ConnectedState Confirm read sequence number: " + sequenceNumber);
				controller.sendData(dataFix);
				break;
			}
			case eventDisconnected:
			{
				Logger.log(LogLevel.LOG_DEBUG, "ConnectedState eventDisconnected.");
				characteristics = null;
				controller.setState(stateDisconnected);
				controller.reset();
				break;
			}
			case eventDisconnect:
			{
				Logger.log(LogLevel.LOG_ERROR, "ConnectedState eventDisconnected.");
				characteristics = null;
				sequenceNumber = 0;
				break;
			}
		}

	}
}
