package com.belvinia.androidlib.services.ethernetdevice;

public class EthernetTerminalDeviceService extends EthernetConnectionMonitor {

	@Override
	protected EthernetTerminalDevice createDevice() {
		// The service itself is the listener, so device status reaches its onDeviceStatusChanged.
		return new EthernetTerminalDevice(this);
	}
}
