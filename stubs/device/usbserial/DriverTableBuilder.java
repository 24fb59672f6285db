// Stand-in for the USB-serial driver library's probe table (vendor/product id -> driver class); the library is not served.
package usbserial;

import java.util.HashMap;
import java.util.Map;

public class DriverTableBuilder {
    private final Map<String, Class<? extends UsbDriver>> products = new HashMap<>();

    public DriverTableBuilder addProduct(int vendorId, int productId, Class<? extends UsbDriver> driverClass) {
        products.put(vendorId + ":" + productId, driverClass);
        return this;
    }

    Class<? extends UsbDriver> findDriver(int vendorId, int productId) {
        return products.get(vendorId + ":" + productId);
    }
}
