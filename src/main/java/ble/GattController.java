/*
 * Contract that the GATT callback and the state handlers share: they post GattEvents into it,
 * switch the current state by name with setState, and look up characteristics and their indexes.
 * The handlers queue writes by posting eventWriteInternal, and the callback reports device results
 * as further events.
 */
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.HashMap;

import errors.ConnectionError;

public interface GattController {
    void setState(String state);

    void discoverServices();

    void sendData(byte[] data);

    void postEvent(GattStateHandler.GattEvent loginEvent, Object object);

    void setGatt(BluetoothGatt mBluetoothGatt);

    BluetoothGatt getGatt();

    void reset();

    ConnectionError disconnect();

    void onWriteCompleted();

    void setCharacteristics(HashMap<String, BluetoothGattCharacteristic> characteristics);

    HashMap<String, BluetoothGattCharacteristic> getCharacteristics();

    BluetoothGattCallback getGattCallback();

    int getCharacteristicIndex(BluetoothGattCharacteristic characteristic);

    HashMap<String, String> getCharacteristicNames();

    void setConnectionSettings(ConnectionError connectionStatus);


}
