/*
 * Tests USBConnection against Robolectric's UsbManager shadow. terminal builds a device with one
 * CDC data interface and a bulk endpoint in each direction, which is registered with or without
 * permission. With vendor 4554 and permission granted, connect succeeds and the written bytes
 * appear on the shadow device connection. Another vendor, or a missing permission, makes connect
 * return false. Each test first sets the SDK's static context through usbManager.
 */
package com.solralio.platform.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.solralio.payment_sdk.PaymentSdkBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class USBConnectionTest {

    // Robolectric's USB connection shadow sends every bulk transfer out, so reading is not modelled here.

    /** A CDC device of vendor 4554 (serial number SN-2) with one bulk endpoint each way. */
    public static UsbDevice terminal(int vendorId) {
        // Both endpoints are bulk with 64-byte packets: 0x81 has the USB direction bit set and so
        // is IN, while 0x01 is OUT.
        UsbInterface data = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "cfg", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{data});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 1, 2, 0, 0, "maker", "terminal", "1.0",
                new UsbConfiguration[]{configuration}, "", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default() {
            // The serial reader answers SN-2 whatever package asks.
            @Override public String getSerial(String packageName) { return "SN-2"; }
        });
    }

    private static UsbManager usbManager() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PaymentSdkBase.class, "sContext", new WeakReference<>(context));
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Test
    public void opensTheTerminalPortAndWrites() throws Exception {
        UsbManager manager = usbManager();
        UsbDevice device = terminal(4554);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        USBConnection connection = new USBConnection();
        HashMap<String, String> params = new HashMap<>();
        // The params name no device; the only device the manager knows is the terminal registered
        // above.
        params.put("BaudRate", "9600");

        assertTrue(connection.connect(params, 1000));

        assertEquals(2, connection.write(new byte[]{0x02, 0x03}));
        // The port's connection field is read by reflection to reach the shadow that records
        // outgoing bulk data.
        ShadowUsbDeviceConnection link = shadowOf((UsbDeviceConnection) ReflectionHelpers.getField(connection.port, "connection"));
        byte[] sent = new byte[2];
        link.readOutgoingData(sent);
        assertArrayEquals(new byte[]{0x02, 0x03}, sent);
    }

    @Test
    public void otherVendorsAreNotConnected() {
        shadowOf(usbManager()).addOrUpdateUsbDevice(terminal(1234), true);
        // This is the same device under vendor 1234, with permission granted, and connect still
        // returns false.
        assertFalse(new USBConnection().connect(new HashMap<>(), 1000));
    }

    @Test
    public void waitsForThePermissionAndFailsWithoutIt() {
        shadowOf(usbManager()).addOrUpdateUsbDevice(terminal(4554), false);
        // Permission is not granted; the 300 ms timeout bounds how long connect waits for it
        // before returning false.
        assertFalse(new USBConnection().connect(new HashMap<>(), 300));
    }
}
