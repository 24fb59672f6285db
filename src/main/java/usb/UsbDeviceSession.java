package usb;

import android.hardware.usb.UsbDevice;

/**
 * Represents a USB device session.
 */
public interface UsbDeviceSession
{
	/**
	 * @return true if USB device is supported by this session wrapper
	 */
	boolean isSupported(UsbDevice usbDevice);

	/**
	 * Open USB device
	 */
	void open(UsbDevice usbDevice);

	/**
	 * Check if device is already opened
	 * @return true if device is opened
	 */
	boolean isOpen();

	/**
	 * Close USB device
	 */
	void close();

	/**
	 * Check if current process has permission to access USB device
	 * @return true if permission granted
	 */
	boolean hasPermission(UsbDevice usbDevice);

}
