package com.belvinia.androidlib.services.ethernetdevice;

public class EthernetTerminalDeviceService extends EthernetDeviceService implements EthernetDevice.DeviceStatusListener {

	@Override
	protected EthernetDeviceImpl createDevice() {
		// The service itself is the listener, so device status reaches its onStatusChanged.
		return new EthernetDeviceImpl(this);
	}
}
