// Stand-in for the USB-serial driver library's driver interface (one USB device, its serial ports).
package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbDriver {
    UsbDevice getDevice();

    List<SerialPort> getPorts();
}
