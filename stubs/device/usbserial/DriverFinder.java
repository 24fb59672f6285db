// Stand-in for the USB-serial driver library's prober: builds a driver for each attached device listed in the table.
package usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class DriverFinder {
    private final DriverTableBuilder table;

    public DriverFinder(DriverTableBuilder table) {
        this.table = table;
    }

    public List<UsbDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            Class<? extends UsbDriver> driverClass = table.findDriver(device.getVendorId(), device.getProductId());
            if (driverClass == null) {
                continue;
            }
            try {
                drivers.add(driverClass.getConstructor(UsbDevice.class).newInstance(device));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Driver " + driverClass.getName() + " needs a (UsbDevice) constructor", e);
            }
        }
        return drivers;
    }
}
