/*
 * Base for the per-state event handlers of the GATT state machine. Each subclass implements
 * handleEvent for events posted through the shared GattController. This class adds hex logging and
 * looks up a characteristic's index in the handler's own characteristics map. It also sends write
 * requests back through the controller as eventWriteInternal instead of writing to the device. The
 * static state names are the strings passed to controller.setState.
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class GattStateHandler {
    enum GattEvent {
        eventConnect, eventPowerOn, eventConnectPeriferal, eventConnectedPeriferal, eventDiscoverServices, eventDiscoverCharacteristics, eventInitCharacteristics,
        eventConnected, eventDisconnect, eventDisconnected, eventWriteData, eventReadData, eventWriteInternal, eventStartWrite, eventSetChannels, eventContinueWrite, eventCompletedWriteData, eventDescriptorWritten
    }

    static String stateDisconnected = "Disconnected";
    static String stateConnecting = "Connecting";
    static String stateConnected = "Connected";
    static String stateWrite = "Write";
    static String stateDisconnecting = "Disconnecting";

    protected String operation;
    protected GattController controller;
    protected final static char[] hexDigits = "0123456789ABCDEF".toCharArray();
    protected Lock lock = new ReentrantLock();
    /**
     * Keyed by index strings such as "4" and "5". It stays null until a subclass fills it
     * (WriteState does so on eventSetChannels), and until then findCharacteristicIndex returns 0.
     */
    HashMap<String, BluetoothGattCharacteristic> characteristics;

    GattStateHandler(String operation, GattController controller) {
        this.operation = operation;
        this.controller = controller;
    }


    public static String toHex(byte[] bytes, int limit) {
        char[] hexChars = new char[limit * 2];
        for (int j = 0; j < bytes.length; j++) {
            if (j >= limit)
                break;
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    protected int findCharacteristicIndex(BluetoothGattCharacteristic characteristic) {
        if (characteristics != null) {
            // Compares UUID strings against the entries stored under keys "2" through "5" and
            // returns the first key that matches; 0 means no match or no map.
            for (int i = 2; i < 6; i++) {
                BluetoothGattCharacteristic c = characteristics.get("" + i);
                if (c.getUuid().toString().equals(characteristic.getUuid().toString())) {
                    return i;
                }
            }
        }
        return 0;
    }

    protected void writeByte(String charNumber, byte data) {
        byte data1[] = new byte[1];
        data1[0] = data;
        enqueueWrite(charNumber, data1);
    }

    /**
     * The data is wrapped in a BleGattService.PendingWrite and posted, so the actual write and its
     * ordering happen wherever the controller handles eventWriteInternal.
     */
    synchronized void enqueueWrite(String charNumber, byte data[]) {
        BleGattService.PendingWrite pendingWrite = new BleGattService.PendingWrite(charNumber, data);
        controller.postEvent(GattEvent.eventWriteInternal, pendingWrite);
    }

    public abstract void handleEvent(GattEvent eventType, Object obj);
}
