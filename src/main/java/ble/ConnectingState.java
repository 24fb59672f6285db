/*
 * Drives a connection from a found device to a ready link on the looper thread. It opens GATT,
 * discovers services, picks the target service and its four channel characteristics, and enables
 * notifications on channels 2 to 5 one at a time. It then writes 0xFF to each channel in a fixed
 * chain before switching to the connected state. Each step is started by its own event, so only
 * one GATT operation is in flight at a time. Failures post eventDisconnect and report
 * CE_INVALID_PARAMETER or CE_DEVICE_NOT_FOUND.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.solralio.payment_sdk.PaymentSdkBase;
import com.solralio.platform.logger.Logger;

import errors.ConnectionError;
import logging.LogLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConnectingState extends GattStateHandler {

	private BluetoothGatt gatt;
	private static String serviceUuid = "064247ae-9857-4afc-ae59-119119067076";
	private static String alternateServiceUuid = "76700619-9111-59ae-fc4a-5798ae474206";

	/**
	 * Default characteristic UUIDs for channels "2" to "5", used when the settings carry no UUID
	 * under that key.
	 */
	private static Map<String, String> channelUuids;

	ConnectingState(GattController controller)
	{
		super(stateConnecting, controller);

		channelUuids = new HashMap<String, String>(4);

		channelUuids.put("2","b938a15c-cba6-11e7-abc4-cec278b6b50a");
		channelUuids.put("3","b938a6fc-cba6-11e7-abc4-cec278b6b50a");
		channelUuids.put("4","b938a8aa-cba6-11e7-abc4-cec278b6b50a");
		channelUuids.put("5","b938aa3a-cba6-11e7-abc4-cec278b6b50a");
	}

	/**
	 * Writes the notification-enable value to the characteristic's client characteristic
	 * configuration descriptor (the standard 0x2902 UUID) and turns on notifications locally.
	 * written keeps the result of the last matching descriptor write, and it stays false when the
	 * characteristic has no such descriptor.
	 */
	private void enableNotifications(String key)
	{
		final BluetoothGattCharacteristic characteristic = characteristics.get(key);
		boolean written = false;
		List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
		for (BluetoothGattDescriptor descriptor : descriptors)
		{
			UUID uuid = descriptor.getUuid();
			String uuidString = uuid.toString();
			int result = uuidString.compareToIgnoreCase("00002902-0000-1000-8000-00805f9b34fb");
			if (result == 0)
			{
				Logger.log(LogLevel.LOG_DEBUG, "ConnectingState" + "descriptor -> " + uuid.toString());
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				written = gatt.writeDescriptor(descriptor);

			}
		}



		gatt.setCharacteristicNotification(characteristic, true);
		// Without a descriptor write there is no completion to wait for, so the next channel
		// follows at once.
		if (!written)
			controller.postEvent(GattEvent.eventDescriptorWritten, characteristic);
	}

	@Override
	public void handleEvent(GattEvent gattEvent, Object data)
	{
		switch (gattEvent)
		{
			case eventConnect:
			{
				BluetoothDevice device = (BluetoothDevice)data;
				// autoConnect is false, so a direct connection is attempted, and GATT callbacks go
				// to the controller's callback object.
				gatt = device.connectGatt(PaymentSdkBase.getContext(), false, controller.getGattCallback());
				break;
			}
			case eventConnected:
				gatt.discoverServices();
				break;

			case eventDiscoverServices:
			{
				boolean serviceFound = false;
				List<BluetoothGattService> services = gatt.getServices();
				for (BluetoothGattService service : services)
				{
					String uuid = service.getUuid().toString();
					Logger.log(LogLevel.LOG_DEBUG, "ConnectingState " + "service -> " + uuid);
					HashMap <String,String > charact = controller.getCharacteristicNames();
					int compareResult = 0;

					// A serviceUUID in the settings replaces both built-in service UUIDs;
					// otherwise either built-in UUID matches. Comparison ignores case.
					if(charact.get("serviceUUID") != null)
					{
						compareResult = uuid.compareToIgnoreCase(charact.get("serviceUUID"));
					}
					else
					{
						compareResult =  uuid.compareToIgnoreCase(serviceUuid);
						if(compareResult != 0)
						{
							compareResult =  uuid.compareToIgnoreCase(alternateServiceUuid);
						}
					}

					// serviceFound is recomputed for each service, and the loop is left on the
					// first match, so after the loop it is true only when some service matched; an
					// empty service list leaves it false.
					serviceFound = (compareResult == 0);
					if (serviceFound)
					{
						HashMap<String, BluetoothGattCharacteristic> map = new HashMap<String, BluetoothGattCharacteristic>();
						// Channels 2 to 5 must all resolve, and a settings entry under the channel
						// number overrides the default UUID. The first missing characteristic
						// aborts the connect with CE_INVALID_PARAMETER.
						for (int i = 2; i < 6; i++)
						{
							String charUUID = charact.get("" + i);
							if(charUUID == null)
							{
								charUUID = channelUuids.get("" + i);
							}

							BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(charUUID));
							if (characteristic == null)
							{
								Logger.log(LogLevel.LOG_DEBUG, "ConnectingState " + "Cant get characteristic " + charUUID + " for channel " + i + "from service.");
								controller.postEvent(GattEvent.eventDisconnect, null);
								controller.setConnectionSettings(ConnectionError.CE_INVALID_PARAMETER);
								return;
							}

							map.put("" + i, characteristic);
						}

						// The map is kept here for the notification steps and also handed to the
						// controller, which from now on holds the gatt that disconnect() checks.
						characteristics = map;
						controller.setCharacteristics(map);
						controller.setGatt(gatt);


						// Android runs one GATT operation at a time, so channels 3 to 5 follow
						// under eventDescriptorWritten.
						enableNotifications("2");

						break;
					}
				}
				if (!serviceFound)
				{
					controller.postEvent(GattEvent.eventDisconnect, null);
					controller.setConnectionSettings(ConnectionError.CE_DEVICE_NOT_FOUND);
					break;
				}
				break;
			}
			case eventDescriptorWritten:
			{
				// Each completed descriptor write enables the next channel. After channel 5, the
				// chain handled under eventInitCharacteristics starts with 0xFF on channel 3.
				switch(findCharacteristicIndex((BluetoothGattCharacteristic) data))
				{
					case 2:
						enableNotifications("3");
						break;
					case 3:
						enableNotifications("4");
						break;
					case 4:
						enableNotifications("5");
						break;
					case 5:
						writeByte("3", (byte) 0xFF);
						break;
				}
				break;
			}
			case eventInitCharacteristics:
			{
				// The data is the characteristic just written. The chain writes 0xFF to channel 3,
				// then 5, then 2, then 4, and after channel 4 the connection is declared
				// successful. The eventConnected posted at that point is handled by
				// ConnectedState, because the state has already changed.
				switch(findCharacteristicIndex((BluetoothGattCharacteristic) data))
				{
					case 2:
						writeByte("4", (byte)0xFF);
						break;
					case 3:
						writeByte("5", (byte)0xFF);
						break;
					case 4:
						controller.setState(stateConnected);
						controller.setConnectionSettings(ConnectionError.CE_SUCCESS);
						controller.postEvent(GattEvent.eventConnected, characteristics);
						break;
					case 5:
						writeByte("2", (byte)0xFF);
						break;
				}
				break;
			}
			// The link dropped while connecting: the controller is reset, which quits its looper
			// and releases a waiting connect().
			case eventDisconnected:
			{
				Logger.log(LogLevel.LOG_ERROR, "ConnectingState eventDisconnected.");
				characteristics = null;
				controller.setState(stateDisconnected);
				controller.reset();
				break;
			}
			case eventDisconnect:
			{
				Logger.log(LogLevel.LOG_ERROR, "ConnectingState eventDisconnect.");
				break;
			}
		}
	}

}
