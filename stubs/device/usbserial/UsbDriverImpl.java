// Stand-in for the USB-serial driver library's CDC-ACM driver: one port per device.
package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

public class UsbDriverImpl implements UsbDriver {
    private final UsbDevice device;
    private final SerialPort port;

    public UsbDriverImpl(UsbDevice device) {
        this.device = device;
        this.port = new SerialPort(this);
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<SerialPort> getPorts() {
        return Collections.singletonList(port);
    }
}
