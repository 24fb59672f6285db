package com.solralio.platform.connection;

import com.solralio.platform.logger.Logger;

import ble.BleGattService;
import logging.LogLevel;
import errors.ConnectionError;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class can create BleGattService objects and handle connection states and
 * read/write operations of Bluetooth LE (BLE) connections through a BleGattService.
 */
public class BLEConnection extends BTConnection {

    protected BleGattService gattService;
    protected Lock lock2 = new ReentrantLock();



    /**
     * Constructor passes the native pointer on to the superclass
     * @param nativePointer value used to respond to native callbacks
     */
    public BLEConnection(long nativePointer) {
        super(nativePointer);

    }

    /**
     * Attempt to connect to a BLE peripheral device with the provided parameters;
     * if connection was successful, call {@link #setStatus(int)}.
     *
     * @param connectionParams a list of parameters describing connection type and format
     * @param timeout the timeout value to be used
     * @return returns true if connection was successful, or else false
     */
    @Override
    public boolean connect(HashMap<String, String> connectionParams, int timeout)
    {
        Logger.log(LogLevel.LOG_DEBUG, "BLEConnection connect()");
        // addr is used only in the log message.
        String addr =  connectionParams.get("DEVICE_ADDRESS_KEY");
        // Each connect builds a new service, replacing any earlier one.
        gattService = new BleGattService(connectionParams);
        gattService.setBleConnection(this);
        // wait() needs the gattService monitor held. It returns on notify or after 2000 ms; either
        // way, and also on interruption, connect goes on.
        synchronized (gattService) {
            gattService.start();
            try {
                gattService.wait(2000);
            } catch (InterruptedException e) {
                Logger.log(LogLevel.LOG_ERROR, "BLEConnection failed to wait for the BLEGattService to start.");
            }
        }
        gattService.connect(timeout);

        // Success depends only on the service's own state after its connect(timeout) returns.
        if (gattService.isConnected()) {

            Logger.log(LogLevel.LOG_TRACE, "Connected to " + addr);
            // The error goes out before the status, so native code sees CE_SUCCESS ahead of status
            // 1.
            setError(ConnectionError.CE_SUCCESS);
            setStatus(1);

            return true;
        }else{
            Logger.log(LogLevel.LOG_ERROR, "Failed to connect after iterating all bonded " +
                    "devices, please check your DisplayNameSubStr or Address and make " +
                    "sure it matches a bonded device.");
        }
        // Every failed attempt is reported as CE_DEVICE_NOT_FOUND, whatever the cause.
        setError(ConnectionError.CE_DEVICE_NOT_FOUND);
        return false;
    }

    /**
     * Handles when gatt service disconnects
     */
    public void onDisconnected(){
        Logger.log(LogLevel.LOG_TRACE, "BLEConnection.disconnected()");
        // The status change is made under lock2, so it cannot interleave with disconnect() or
        // write().
        lock2.lock();
        setStatus(0);
        lock2.unlock();
        // gattService stays null until the next connect() creates a new one; until then disconnect
        // only clears the status, and read and write return 0 with CE_IO_FAIL.
        gattService=null;
    }

    /**
     * Disconnects from the gatt service
     */
    @Override
    public void disconnect() {
        ConnectionError connError;
        Logger.log(LogLevel.LOG_TRACE, "BLEConnection.disconnect()");
        lock2.lock();
        try {
        // The error is set to success first and is only overwritten on failure. Status drops to 0
        // only when the service reports CE_SUCCESS.
        setError(ConnectionError.CE_SUCCESS); // optimistic
        // A service already gone with the peripheral's own disconnect leaves nothing to close.
        BleGattService currentService = gattService;
        connError = currentService == null ? ConnectionError.CE_SUCCESS : currentService.disconnect();
        if(connError == ConnectionError.CE_SUCCESS)
            setStatus(0);
        else
            setError(connError);
        } finally {
            lock2.unlock();
        }
    }

    /**
     * Read data from a BLE channel
     *
     * @param buffer character data sent from peripheral to host
     * @param timeout timeout value in milliseconds
     * @return number of bytes read, 0 indicates error
     */
    @Override
    public int read(byte[] buffer, int timeout) {
        Logger.log(LogLevel.LOG_TRACE, "BLEConnection.read()");

        BleGattService currentService = gattService;
        if (currentService == null) {
            setError(ConnectionError.CE_IO_FAIL);
            return 0;
        }
        int length2 = currentService.read(buffer,timeout);
        // A zero length is always treated as a timeout, whatever the cause of the empty read.
        if (length2 == 0) {
            Logger.log(LogLevel.LOG_ERROR, "BLEConnection.read() timed out");
            setError(ConnectionError.CE_TIMEOUT);
        } else {
            setError(ConnectionError.CE_SUCCESS);
        }
        return length2;
    }


    /**
     * Validates connection params: a device address is required, and unless channel 2
     * is requested, a service UUID and characteristic UUIDs for channels 2 to 5.
     *
     * @param connectionParams parameters describing connection type and format
     * @return returns true if the parameters are valid, or else false;
     */
    @Override
    public boolean validateConnectionParams(HashMap<String, String> connectionParams) {
        Logger.log(LogLevel.LOG_DEBUG, "BLEConnection validateConnectionParams()");

            String address = connectionParams.get("DEVICE_ADDRESS_KEY");
            if (address != null) { // bluetooth name or MAC address is mandatory for connection
                String channel = connectionParams.get("channel");
                // The comparison ignores case. Channel "2" skips the UUID checks; a missing or
                // other channel needs serviceUUID and the keys "2" to "5".
                if (channel==null || !channel.equalsIgnoreCase("2")){
                    String serviceUUID = connectionParams.get("serviceUUID");
                    if (serviceUUID == null) {
                        Logger.log(LogLevel.LOG_ERROR, "No service UUID provided to connection parameters.");
                    } else {
                        // Characteristic UUIDs are keyed by the channel number as a string.
                        String characteristicUUID = connectionParams.get("2");
                        if (characteristicUUID == null) {
                            Logger.log(LogLevel.LOG_ERROR, "No characteristic UUID for channel 2 provided in connection parameters.");
                        } else {
                            characteristicUUID = connectionParams.get("3");
                            if (characteristicUUID == null) {
                                Logger.log(LogLevel.LOG_ERROR, "No characteristic UUID for channel 3 provided in connection parameters.");
                            } else {
                                characteristicUUID = connectionParams.get("4");
                                if (characteristicUUID == null) {
                                    Logger.log(LogLevel.LOG_ERROR, "No characteristic UUID for channel 4 provided in connection parameters.");
                                } else {
                                    characteristicUUID = connectionParams.get("5");
                                    if (characteristicUUID == null) {
                                        Logger.log(LogLevel.LOG_ERROR, "No characteristic UUID for channel 5 provided in connection parameters.");
                                    } else { // connection parameters seem valid:
                                        Logger.log(LogLevel.LOG_INFO, "BLEConnection connection parameters are valid.");
                                        setError(ConnectionError.CE_SUCCESS);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                } else{ // channel2
                    Logger.log(LogLevel.LOG_INFO, "BLEConnection connection parameters are valid.");
                    setError(ConnectionError.CE_SUCCESS);
                    return true;
                }

            } else { // address == null
                Logger.log(LogLevel.LOG_ERROR, "No bluetooth name or MAC address provided to connection parameters.");
            }
        // Every failed check falls through to here, so any missing value gives
        // CE_INVALID_PARAMETER.
        setError(ConnectionError.CE_INVALID_PARAMETER);
        return false;
    }



    /**
     * Write data to a BLE characteristic.
     *
     * @param buffer character data to be written to characteristic
     * @return number of bytes written, 0 indicates error
     */
    @Override
    public int write(byte[] buffer) {
        // lock2 serialises writes with disconnect() and onDisconnected().
        lock2.lock();
        try {
        Logger.log(LogLevel.LOG_TRACE, "BLEConnection.write()");
        BleGattService currentService = gattService;
        if (currentService == null) {
            setError(ConnectionError.CE_IO_FAIL);
            return 0;
        }
        int length = currentService.write(buffer);
        // Anything short of the full buffer counts as CE_TIMEOUT. For example, 20 of 32 bytes
        // returns 20 and sets CE_TIMEOUT.
        setError(length == buffer.length ? ConnectionError.CE_SUCCESS : ConnectionError.CE_TIMEOUT);
        return length;
        } finally {
            lock2.unlock();
        }
    }

}
