// Stand-in for the USB-serial driver library's CDC-ACM port: bulk endpoints for data, SET_LINE_CODING for the line settings.
package usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * Finds the first bulk IN and OUT endpoints on open, claims only the interface that holds the IN
 * endpoint, and then sends data by bulk transfers and line settings by a class control request.
 */
public class SerialPort {
    private static final int SET_LINE_CODING = 0x20;
    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;

    private final UsbDriver driver;
    private UsbDeviceConnection connection;
    private UsbInterface controlInterface;
    private UsbInterface dataInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;

    SerialPort(UsbDriver driver) {
        this.driver = driver;
    }

    public UsbDriver getDriver() {
        return driver;
    }

    /**
     * Opening a port that is already open is not refused in this stub, unlike the library, which
     * throws an IOException.
     */
    public void open(UsbDeviceConnection connection) throws IOException {
        if (connection == null) {
            throw new IOException("No connection to the USB device");
        }
        UsbDevice device = driver.getDevice();
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null) {
                controlInterface = usbInterface;
            }
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && readEndpoint == null) {
                    readEndpoint = endpoint;
                    dataInterface = usbInterface;
                } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT && writeEndpoint == null) {
                    writeEndpoint = endpoint;
                }
            }
        }
        if (readEndpoint == null || writeEndpoint == null) {
            throw new IOException("No bulk endpoints on " + device.getDeviceName());
        }
        if (!connection.claimInterface(dataInterface, true)) {
            throw new IOException("Could not claim the data interface");
        }
        this.connection = connection;
    }

    /** Line coding as in CDC: baud rate (4 bytes, little endian), stop bits, parity, data bits. */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
        // Any stop-bit value other than 2 is sent as code 0, one stop bit, whereas CDC line coding
        // also has a code for 1.5 stop bits.
        byte stopBitsCode = (byte) (stopBits == 2 ? 2 : 0);
        byte[] lineCoding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                stopBitsCode, (byte) parity, (byte) dataBits};
        int index = controlInterface != null ? controlInterface.getId() : 0;
        if (connection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, SET_LINE_CODING, 0, index, lineCoding, lineCoding.length, 5000) < 0) {
            throw new IOException("SET_LINE_CODING failed");
        }
    }

    /** Returns the number of bytes read, or -1 when nothing came within the timeout. */
    public int read(byte[] buffer, int timeout) throws IOException {
        checkOpen();
        return connection.bulkTransfer(readEndpoint, buffer, buffer.length, timeout);
    }

    public int write(byte[] data, int timeout) throws IOException {
        checkOpen();
        int written = connection.bulkTransfer(writeEndpoint, data, data.length, timeout);
        if (written < 0) {
            throw new IOException("Bulk write failed");
        }
        return written;
    }

    public void close() throws IOException {
        if (connection == null) {
            throw new IOException("Port not open");
        }
        connection.releaseInterface(dataInterface);
        connection.close();
        connection = null;
    }

    private void checkOpen() throws IOException {
        if (connection == null) {
            throw new IOException("Port not open");
        }
    }
}
