/*
 * Opens, reads from and writes to a USB serial device whose vendor id is 4554, and reports each
 * outcome through setError and setStatus inherited from AndroidConnection. connect picks the first
 * matching attached device and builds a driver table for its product id. It then takes the first
 * serial port the drivers expose, asks for USB permission if needed and calls openPort to apply
 * the serial parameters. The port field is shared by the I/O methods: connect sets it, while
 * openPort on failure and disconnect set it back to null. The permission answer arrives
 * asynchronously through UsbPermissionReceiver, which releases permissionSemaphore to wake the
 * waiting connect call.
 */
package com.solralio.platform.connection;

import usbserial.DriverFinder;
import usbserial.DriverTableBuilder;
import usbserial.SerialPort;
import usbserial.UsbDriver;
import usbserial.UsbDriverImpl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.solralio.payment_sdk.PaymentSdkBase;
import com.solralio.platform.logger.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import ble.GattStateHandler;
import errors.ConnectionError;
import logging.LogLevel;

public class USBConnection extends AndroidConnection<UsbDevice> {

    //declare parameters specific to USB connection
    protected UsbManager usbManager;
    /**
     * Set by connect to the first port found; reset to null by a failed openPort and by
     * disconnect.
     */
    protected SerialPort port;
    private PendingIntent permissionIntent;
    /**
     * Starts with no permits, so the tryAcquire in connect blocks until UsbPermissionReceiver
     * releases one after a permission answer, granted or denied, or until the timeout runs out.
     */
    Semaphore permissionSemaphore = new Semaphore(0);

    /**
     * Serial defaults that openPort applies unless parseParams overrides them: 115200 baud, 8 data
     * bits, parity 0, 1 stop bit.
     */
    private int baudRate = 115200;      //BaudRate
    private int dataBits = 8;       //DataBits
    private int parity = 0;         //Parity
    private int stopBits = 1;       //StopBits

    public USBConnection() {
    }


    /**
     * Reads the BaudRate, StopBits, Parity and DataBits keys in that order. A value that is not an
     * integer throws NumberFormatException, which is swallowed, so keys parsed before it keep
     * their new values and later keys keep their old ones. For example, StopBits "x" keeps a
     * parsed BaudRate but leaves Parity and DataBits unchanged.
     */
    private void parseParams(HashMap<String, String> params) {
        try {
            if (params.containsKey("BaudRate")) {
                baudRate = Integer.parseInt(params.get("BaudRate"));
            }
            if (params.containsKey("StopBits")) {
                stopBits = Integer.parseInt(params.get("StopBits"));
            }
            if (params.containsKey("Parity")) {
                parity = Integer.parseInt(params.get("Parity"));
            }
            if (params.containsKey("DataBits")) {
                dataBits = Integer.parseInt(params.get("DataBits"));
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setListener(Context context, AndroidConnection.ConnectionListener<UsbDevice> listener) {
        super.setListener(context, listener);
        // After registering the listener, reports each device already attached with vendor id 4554
        // through notifyDeviceFound.
        for (UsbDevice device : ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList().values())
            if (device.getVendorId() == 4554)
                notifyDeviceFound(device);
    }

    /**
     * Needs port and usbManager already set by connect. On IOException it closes the port, clears
     * it, records CE_DEVICE_NOT_FOUND and returns false.
     */
    public boolean openPort() {
        boolean isOpenPort = false;
        UsbDeviceConnection c;
        try {

            c = usbManager.openDevice(getDevice());
            Logger.log(LogLevel.LOG_TRACE, "Opening port ..");
            port.open(c);
            Logger.log(LogLevel.LOG_TRACE, "Setting port params ..");
            port.setParameters(baudRate, dataBits, stopBits, parity);

        } catch (IOException e) {
            isOpenPort = false;
            Logger.log(LogLevel.LOG_TRACE, " Error opening device and connection: " + e.getMessage());
            // Any error from this close is ignored, because the open failure is what gets
            // reported.
            try {
                port.close();
            } catch (IOException ex) {
            }

            port = null;
            setError(ConnectionError.CE_DEVICE_NOT_FOUND);
            return isOpenPort;
        }
        return true;
    }

    /**
     * Answers the broadcast sent through the PendingIntent created in connect. A missing
     * permission extra counts as granted, but either way the receiver only logs and releases the
     * semaphore; connect calls hasPermission itself afterwards.
     */
    protected class UsbPermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.solralio.platform.connection.USB_PERMISSION".equals(intent.getAction())) {
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true)) {
                        if (getDevice() != null) {
                            Logger.log(LogLevel.LOG_DEBUG, "Success permission given for device " + String.valueOf(getDevice()));
                        }
                    } else {
                        Logger.log(LogLevel.LOG_ERROR, "Permission denied for device " + String.valueOf(getDevice()));
                    }
                    permissionSemaphore.release();
                }
            }
        }
    }

    public USBConnection(long objPtr) {
        super(objPtr);
    }

    /**
     * Returns true only when a vendor 4554 device is found, permission is held and openPort
     * succeeds; success sets CE_SUCCESS and status 1. Each failure returns false with an error
     * set: CE_DEVICE_NOT_FOUND for no device, no port, no permission or a failed open, and
     * CE_TIMEOUT when no permission answer arrives in time.
     */
    public boolean connect(HashMap<String, String> params, int timeout) {
        Logger.log(LogLevel.LOG_TRACE, "UsbConnection.connect()");

        parseParams(params);
        String devicePath = params.get("device");
        port = null;
        usbManager = (UsbManager) PaymentSdkBase.getContext().getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            DriverTableBuilder driverTableBuilder = new DriverTableBuilder();
            HashMap<String, UsbDevice> devices = this.usbManager.getDeviceList();
            int productId = -1;
            // Only the first attached device with vendor id 4554 is used, and its product id alone
            // goes into the driver table; any other matching device is ignored.
            for (Iterator iterator = devices.keySet().iterator(); iterator.hasNext(); ) {
                String deviceName = (String) iterator.next();
                UsbDevice device = devices.get(deviceName);
                int vendorId = device.getVendorId();
                if (vendorId == 4554) {
                    productId = device.getProductId();
                    break;
                }
            }
            if (productId != -1) {
                driverTableBuilder.addProduct(4554, productId, UsbDriverImpl.class);
            } else {
                Logger.log(LogLevel.LOG_ERROR, "No device Solralio device found.");
                setError(ConnectionError.CE_DEVICE_NOT_FOUND);
                return false;
            }

            List<UsbDriver> drivers = new DriverFinder(driverTableBuilder).findAllDrivers(this.usbManager);
            Logger.log(LogLevel.LOG_DEBUG, "Find drivers " + drivers.toString());

            List<SerialPort> ports = new ArrayList<>();
            for (UsbDriver driver : drivers) {
                ports.addAll(driver.getPorts());
            }

            // Of all ports from all found drivers only the first is used. With none, port stays
            // null and the branch below records CE_DEVICE_NOT_FOUND.
            if (!ports.isEmpty()) {
                port = ports.get(0);
                Logger.log(LogLevel.LOG_DEBUG, "Find port " + port.toString());
            } else {
                Logger.log(LogLevel.LOG_ERROR, "No port");
            }
        } else {
            Logger.log(LogLevel.LOG_ERROR, "usbManager not initialized.");
        }

        boolean isConnected = false;

        if (port != null) {
            UsbDriver driver = port.getDriver();
            // From here on, the device comes from the chosen port's driver rather than from the
            // scan loop above.
            setDevice(driver.getDevice());
            if (!usbManager.hasPermission(getDevice())) {
                UsbPermissionReceiver usbReceiver = new UsbPermissionReceiver();
                permissionIntent = PendingIntent.getBroadcast(PaymentSdkBase.getContext(), 0, new Intent("com.solralio.platform.connection.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
                IntentFilter filter = new IntentFilter("com.solralio.platform.connection.USB_PERMISSION");
                // The receiver runs on its own HandlerThread because the calling thread blocks in
                // tryAcquire below. If connect runs on the main thread, a receiver on the main
                // looper could not run until the wait timed out.
                HandlerThread handlerThread = new HandlerThread("USBPermissionThread");
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper());
                // Only this app's own PendingIntent sends the permission answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    PaymentSdkBase.getContext().registerReceiver(usbReceiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
                else
                    PaymentSdkBase.getContext().registerReceiver(usbReceiver, filter, null, handler);
                // Example: a timeout of 0 becomes 1000000 ms, about 16 minutes 40 seconds, before
                // CE_TIMEOUT is recorded.
                int requestTimeout = timeout;
                if (requestTimeout <= 0) {
                    requestTimeout = 1000000; //value used for "infinite" waiting, simulated over Semaphore acquire below
                }
                // The request is sent only after the receiver is registered, so an immediate
                // answer is still caught.
                usbManager.requestPermission(getDevice(), permissionIntent);
                try {
                    if (!permissionSemaphore.tryAcquire(requestTimeout, TimeUnit.MILLISECONDS)) {
                        Logger.log(LogLevel.LOG_ERROR, "usbManager request Permission timeout.");
                        isConnected = false;
                        setError(ConnectionError.CE_TIMEOUT);
                        // The receiver is unregistered and its thread stopped both here on timeout
                        // and after a normal wake-up below.
                        PaymentSdkBase.getContext().unregisterReceiver(usbReceiver);
                        handlerThread.quit();
                        return isConnected;
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and falls through to the hasPermission
                    // check below.
                    Logger.log(LogLevel.LOG_ERROR, "usbManager request Permission exeption. " + e.getMessage());
                    e.printStackTrace();
                }
                PaymentSdkBase.getContext().unregisterReceiver(usbReceiver);
                handlerThread.quit();
            }

            // Checked again because the semaphore is released on denial as well as on grant, and
            // the wait can also end by interruption.
            if (!usbManager.hasPermission(getDevice())) {
                Logger.log(LogLevel.LOG_ERROR, "Permission not granted for USB device.");
                isConnected = false;
                setError(ConnectionError.CE_DEVICE_NOT_FOUND);
                return isConnected;
            }

            // openPort records its own error on failure; the vendor, product and driver logging
            // below runs either way.
            isConnected = openPort();
            String driverClassName = driver.getClass().getSimpleName();
            Logger.log(LogLevel.LOG_TRACE, "device.getVendorId()" + getDevice().getVendorId());
            Logger.log(LogLevel.LOG_TRACE, "device.getProductId()" + getDevice().getProductId());
            Logger.log(LogLevel.LOG_TRACE, "driverClassName   " + driverClassName);


        } else {
            Logger.log(LogLevel.LOG_ERROR, "Port is NULL.");
            setError(ConnectionError.CE_DEVICE_NOT_FOUND);
        }
        if (isConnected == true) {
            setError(ConnectionError.CE_SUCCESS);
            setStatus(1);
        }
        return isConnected;
    }

    /**
     * The error starts at CE_SUCCESS and becomes CE_IO_FAIL only if close throws. The port is
     * cleared and status set to 0 in every case. After a successful close the thread sleeps one
     * second, and an interrupt during that sleep is only printed.
     */
    public void disconnect() {

        Logger.log(LogLevel.LOG_TRACE, "UsbConnection.disconnect()");
        setError(ConnectionError.CE_SUCCESS);
        if (port != null) {
            try {
                port.close();
                Thread.sleep(1000);
            } catch (IOException e) {

                setError(ConnectionError.CE_IO_FAIL);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
            port = null;
        }

        setStatus(0);
    }

    /**
     * Returns the byte count with CE_SUCCESS when port.read gives more than zero. A result of -1
     * is treated as a timeout and gives 0 with CE_TIMEOUT. Any other result, such as 0, and any
     * IOException give 0 with CE_IO_FAIL, so callers must check the error to tell a timeout from a
     * failure.
     */
    public int read(byte[] buffer, int size) {
        int bytesCount = 0;

        Logger.log(LogLevel.LOG_TRACE, "UsbConnection.read()");

        try {
            bytesCount = port.read(buffer, size);
            Logger.log(LogLevel.LOG_TRACE, "Read data bytesCount, bytesRead = " + bytesCount);
            if (bytesCount > 0) {
                setError(ConnectionError.CE_SUCCESS);
                String hexData = GattStateHandler.toHex(buffer, bytesCount);
                Logger.log(LogLevel.LOG_DEBUG, "Read: " + hexData);
                return bytesCount;
            } else if (bytesCount == -1) {
                setError(ConnectionError.CE_TIMEOUT);
                Logger.log(LogLevel.LOG_ERROR, "Timeout waiting for data on UsbConnection port.");
                return 0;
            }
        } catch (IOException ioException) {
            Logger.log(LogLevel.LOG_TRACE, "reading data failed with exception " + ioException.getMessage());
        }
        setError(ConnectionError.CE_IO_FAIL);
        return 0;
    }

    /**
     * Only the presence of the type key is checked; neither its value nor the serial keys read by
     * parseParams are validated.
     */
    public boolean validateConnectionParams(HashMap<String, String> params) {
        Logger.log(LogLevel.LOG_TRACE, "UsbConnection.validateConnectionParams()");

        String type = params.get("type");
        if (type == null) {
            Logger.log(LogLevel.LOG_ERROR, "Not valid connection parameters.");
            setError(ConnectionError.CE_INVALID_PARAMETER);
            return false;
        }
        Logger.log(LogLevel.LOG_INFO, "Usb connection parameters are valid.");
        setError(ConnectionError.CE_SUCCESS);
        return true;
    }

    /**
     * Copies data through a 4096-byte ByteBuffer into an array of exact size and sends it with
     * port.write. Data longer than 4096 bytes makes put throw BufferOverflowException, which the
     * IOException handler does not catch. An empty array leaves position 0, so nothing is written
     * and the result is 0 with CE_IO_FAIL.
     */
    public int write(byte[] data) {
        int bytesCount = 0;
        Logger.log(LogLevel.LOG_TRACE, "UsbConnection.write()");
        ByteBuffer writeBuffer = ByteBuffer.allocate(4096);
        writeBuffer.put(data);


        try {
            byte[] tmpWriteBuffer = null;

            synchronized (data) {
                // After put, position equals data.length. For 10 bytes it is 10; rewind moves back
                // to 0 and get copies bytes 0 to 9.
                int nBytes = writeBuffer.position();
                if (nBytes > 0) {
                    tmpWriteBuffer = new byte[nBytes];
                    writeBuffer.rewind();
                    writeBuffer.get(tmpWriteBuffer, 0, nBytes);
                    writeBuffer.clear();
                }
            }

            if (tmpWriteBuffer != null) {

                // The count port.write returns is passed back unchanged.
                bytesCount = port.write(tmpWriteBuffer, 0);
                setError(ConnectionError.CE_SUCCESS);
                Logger.log(LogLevel.LOG_TRACE, "Written data bytesCount = " + bytesCount);
                return bytesCount;
            }


        } catch (IOException ioException) {
            Logger.log(LogLevel.LOG_TRACE, "writing data failed with exception " + ioException.getMessage());
        }
        setError(ConnectionError.CE_IO_FAIL);
        return 0;
    }


}
