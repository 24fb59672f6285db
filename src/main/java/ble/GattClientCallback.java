/*
 * Turns Android GATT client callbacks into events for a GattController. Each callback logs what
 * arrived, naming the status through statusName. Connection changes, service discovery, reads,
 * notifications, characteristic writes and descriptor writes also post a GattEvent, with the
 * related object, through controller.postEvent. The class keeps no state of its own beyond the
 * controller reference, so whatever happens after a post depends on how the controller dispatches
 * its events. Characteristic payloads are logged as hex through GattStateHandler.toHex.
 */
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.solralio.platform.logger.Logger;

import logging.LogLevel;

public class GattClientCallback extends BluetoothGattCallback {
    /**
     * Every event goes through this controller; it is set once by the constructor and is protected
     * so subclasses can reach it.
     */
    protected GattController controller;

    GattClientCallback(GattController controller) {
        this.controller = controller;
    }

    // Maps a GATT / BLE HCI status code to a readable name for logging.
    String statusName(int status) {
        // Codes without a case fall to the default, so status 3, for example, logs as
        // "GATT_ERROR"; the name only feeds log text and never drives a decision here.
        switch (status) {
            case 0:
                return "BLE_HCI_STATUS_CODE_SUCCESS";
            case 1:
                return "BLE_HCI_STATUS_CODE_UNKNOWN_BTLE_COMMAND";
            case 2:
                return "BLE_HCI_STATUS_CODE_UNKNOWN_CONNECTION_IDENTIFIER";
            case 5:
                return "BLE_HCI_AUTHENTICATION_FAILURE";
            case 6:
                return "BLE_HCI_STATUS_CODE_PIN_OR_KEY_MISSING";
            case 7:
                return "BLE_HCI_MEMORY_CAPACITY_EXCEEDED";
            case 8:
                return "BLE_HCI_CONNECTION_TIMEOUT";
            case 12:
                return "BLE_HCI_STATUS_CODE_COMMAND_DISALLOWED";
            case 18:
                return "BLE_HCI_STATUS_CODE_INVALID_BTLE_COMMAND_PARAMETERS";
            case 19:
                return "BLE_HCI_REMOTE_USER_TERMINATED_CONNECTION";
            case 20:
                return "BLE_HCI_REMOTE_DEV_TERMINATION_DUE_TO_LOW_RESOURCES";
            case 21:
                return "BLE_HCI_REMOTE_DEV_TERMINATION_DUE_TO_POWER_OFF";
            case 22:
                return "BLE_HCI_LOCAL_HOST_TERMINATED_CONNECTION";
            case 26:
                return "BLE_HCI_UNSUPPORTED_REMOTE_FEATURE";
            case 30:
                return "BLE_HCI_STATUS_CODE_INVALID_LMP_PARAMETERS";
            case 31:
                return "BLE_HCI_STATUS_CODE_UNSPECIFIED_ERROR";
            case 34:
                return "BLE_HCI_STATUS_CODE_LMP_RESPONSE_TIMEOUT";
            case 36:
                return "BLE_HCI_STATUS_CODE_LMP_PDU_NOT_ALLOWED";
            case 40:
                return "BLE_HCI_INSTANT_PASSED";
            case 41:
                return "BLE_HCI_PAIRING_WITH_UNIT_KEY_UNSUPPORTED";
            case 42:
                return "BLE_HCI_DIFFERENT_TRANSACTION_COLLISION";
            case 58:
                return "BLE_HCI_CONTROLLER_BUSY";
            case 59:
                return "BLE_HCI_CONN_INTERVAL_UNACCEPTABLE";
            case 60:
                return "BLE_HCI_DIRECTED_ADVERTISER_TIMEOUT";
            case 61:
                return "BLE_HCI_CONN_TERMINATED_DUE_TO_MIC_FAILURE";
            case 62:
                return "BLE_HCI_CONN_FAILED_TO_BE_ESTABLISHED";
            case 128:
                return "GATT_NO_RESSOURCES";
            case 129:
                return "GATT_INTERNAL_ERROR";
            case 130:
                return "GATT_WRONG_STATE";
            case 131:
                return "GATT_DB_FULL";
            case 132:
                return "GATT_BUSY";
            case 135:
                return "GATT_ILLEGAL_PARAMETER";
            case 137:
                return "GATT_AUTH_FAIL";
            default:
                return "GATT_ERROR";
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // The logged index comes from controller.getCharacteristicIndex, not from the UUID, so it
        // reads 0 when the controller cannot place the characteristic.
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onCharacteristicChanged Notify-> " + "Handler " + controller.getCharacteristicIndex(characteristic) + " <" + GattStateHandler.toHex(value, value.length) + ">");
        // Notifications and read results post the same eventReadData, so a handler such as
        // WriteState cannot tell them apart and has to identify the source by the characteristic
        // itself.
        controller.postEvent(GattStateHandler.GattEvent.eventReadData, characteristic);

    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onCharacteristicRead Status -> " + "status " + statusName(status));
        // This is posted whatever the status, so a failed read still reaches the handlers carrying
        // the characteristic's current value.
        controller.postEvent(GattStateHandler.GattEvent.eventReadData, characteristic);
    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onCharacteristicWrite Status -> " + "Handler " + controller.getCharacteristicIndex(characteristic) + " status " + statusName(status));
        byte[] value = characteristic.getValue();
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onCharacteristicWrite data : <" + GattStateHandler.toHex(value, value.length) + ">");
        // A finished write posts eventInitCharacteristics, not eventCompletedWriteData, with the
        // written characteristic, and it does so regardless of status.
        controller.postEvent(GattStateHandler.GattEvent.eventInitCharacteristics, characteristic);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onConnectionStateChange newState: " + newState + "status " + statusName(status));
        // newState is only trusted on success; any other status is reported as a disconnection
        // whatever newState says, so a failed connect attempt and a dropped link both end in
        // eventDisconnected.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Other states, such as connecting or disconnecting, post nothing.
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTED:
                    Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback Connected to device " + gatt.getDevice().getAddress());
                    controller.postEvent(GattStateHandler.GattEvent.eventConnected, null);
                    break;
                case BluetoothGatt.STATE_DISCONNECTED:
                    Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback Disconnected from device status " + statusName(status));
                    controller.postEvent(GattStateHandler.GattEvent.eventDisconnected, null);
                    break;
            }
        } else {
            Logger.log(LogLevel.LOG_ERROR, "GattClientCallback Connection not GATT sucess status " + statusName(status));
            controller.postEvent(GattStateHandler.GattEvent.eventDisconnected, null);
        }
    }


    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Descriptor reads, MTU, RSSI and reliable-write results are logged only and never reach a
        // state handler.
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onDescriptorRead Status -> " + "status " + statusName(status));

    }


    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onDescriptorWrite Status -> " + descriptor.getUuid().toString() + "   status " + statusName(status));
        // The descriptor's parent characteristic is posted rather than the descriptor itself.
        controller.postEvent(GattStateHandler.GattEvent.eventDescriptorWritten, descriptor.getCharacteristic());
    }


    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onMtuChanged Status -> " + "status " + statusName(status) + "mtu " + mtu);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onReadRemoteRssi Status -> " + "status " + statusName(status));
    }


    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onReliableWriteCompleted Status -> " + "status " + statusName(status));

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Logger.log(LogLevel.LOG_DEBUG, "GattClientCallback onServicesDiscovered Status -> " + "status " + statusName(status));
        // A failed discovery posts nothing at all. On success the BluetoothGatt itself is posted,
        // so the handler can read the discovered services from it.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            controller.postEvent(GattStateHandler.GattEvent.eventDiscoverServices, gatt);
        }


    }


}
