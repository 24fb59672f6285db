/*
 * Runs a Bluetooth LE link to one device as a looper thread whose handler feeds events to state
 * objects keyed by state name: disconnected, connecting, connected, write and disconnecting. The
 * caller-facing connect, disconnect, read and write post events and then block on a TimeLock.
 * connect waits until discoverServices is called, write waits until onWriteCompleted, and read
 * waits until sendData delivers bytes. The GattController methods are how the states report back
 * and share the gatt, the characteristic map and the last ConnectionError. run() must have created
 * the handler before any event is posted, and reset() quits the looper and releases every waiter.
 */
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solralio.platform.connection.BLEConnection;
import com.solralio.platform.logger.Logger;

import errors.ConnectionError;
import logging.LogLevel;

import java.util.HashMap;

public class BleGattService extends Thread implements GattController
{
    /**
     * Maps channel key ("2" to "5") to characteristic and is filled by the connecting state once
     * the service is found; it is null before that and after reset, and then writeCharacteristic
     * does nothing.
     */
    private HashMap<String, BluetoothGattCharacteristic> characteristics;
    private BluetoothGatt gatt;
    /**
     * Created inside run() on this thread's looper and null until then, so postEvent, connect and
     * disconnect depend on run() having started.
     */
    public Handler handler;
    /**
     * Key into states; every event except eventWriteInternal is routed to the handler stored under
     * this name.
     */
    private String state;

    /**
     * Result reported by the states through setConnectionSettings; disconnect returns it.
     */
    private ConnectionError lastResult;
    /**
     * Holds bytes received but not yet handed to read(); sendData replaces it, and read() trims it
     * or clears it.
     */
    private byte[] readBuffer;
    private final TimeLock connectionWaiter;
    private final TimeLock readWaiter;
    private final TimeLock writeWaiter;

    private final HashMap<String, GattStateHandler> states;
    /**
     * Caller-supplied settings: DEVICE_ADDRESS_KEY for connect, plus an optional serviceUUID and
     * optional channel keys "2" to "5" that the connecting state prefers over its built-in UUIDs.
     */
    private final HashMap<String, String> settings;
    private GattClientCallback gattCallback;
    private BLEConnection bleConnection;

    public BleGattService(HashMap<String, String> characteristicsMap)
    {
        settings = characteristicsMap;
        this.state = GattStateHandler.stateDisconnected;
        connectionWaiter = new TimeLock("Connection");
        readWaiter = new TimeLock("Read");
        writeWaiter = new TimeLock("Write");
        states = new HashMap<String, GattStateHandler>();
        states.put(GattStateHandler.stateDisconnected, new DisconnectedState(this));
        states.put(GattStateHandler.stateConnecting, new ConnectingState(this));
        states.put(GattStateHandler.stateConnected, new ConnectedState(this));
        states.put(GattStateHandler.stateWrite, new WriteState(this));
        states.put(GattStateHandler.stateDisconnecting, new DisconnectingState(this));
        gattCallback = new GattClientCallback(this);
    }

    /**
     * Payload of an eventWriteInternal message; the handler casts msg.obj to this type and writes
     * data to the characteristic under key.
     */
    static class PendingWrite
    {
        String key;
        byte[] data;

        PendingWrite(String key, byte[] data)
        {
            this.key = key;
            this.data = data;
        }
    }

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Produces two hex digits per byte, high nibble first, for at most numLen bytes; for example
     * {0x1F, (byte)0xA0} gives "1FA0", where the mask turns -96 into 160 so the shift picks A. If
     * bytes is shorter than numLen, the tail of the result stays as zero chars.
     */
    private static String toHex(byte[] bytes, int numLen)
    {
        char[] hexChars = new char[numLen * 2];
        for (int j = 0; j < bytes.length && j < numLen; j++)
        {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Called on the looper thread for eventWriteInternal. It pauses 100 ms before each write; an
     * interrupt during the pause only prints the stack trace, and the write still goes ahead.
     */
    private synchronized void writeCharacteristic(String key, final byte[] data)
    {
        if (characteristics == null || characteristics.isEmpty())
        {
            return;
        }

        Thread.yield();
        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        final BluetoothGattCharacteristic characteristic = characteristics.get(key);
        characteristic.setValue(data);
        Logger.log(LogLevel.LOG_TRACE, "Write characteristic Handler " + getCharacteristicIndex(characteristic) + " : <" + toHex(data, data.length) + ">");
        getGatt().writeCharacteristic(characteristic);
    }

    /**
     * Blocks the caller for up to connectionTimeout while the address is handled on the looper. It
     * returns when ConnectedState handles eventConnected and calls discoverServices, when reset
     * releases the lock, or when the time runs out. A failed device lookup in DisconnectedState
     * unlocks nothing, so in that case the full timeout elapses.
     */
    public void connect(int connectionTimeout)
    {
        String address = settings.get("DEVICE_ADDRESS_KEY");
        postEvent(GattStateHandler.GattEvent.eventConnect, address);
        connectionWaiter.lock(connectionTimeout);
    }

    //region GattController implementation
    @Override
    public void onWriteCompleted()
    {
        writeWaiter.unlock();
    }

    @Override
    public void setGatt(BluetoothGatt value)
    {
        gatt = value;
    }

    @Override
    public BluetoothGattCallback getGattCallback()
    {
        return gattCallback;
    }

    @Override
    public HashMap<String, String> getCharacteristicNames()
    {
        return settings;
    }

    /**
     * Asks the current state's handler to map a characteristic back to its channel number; returns
     * 0 when the state name has no handler.
     */
    @Override
    public int getCharacteristicIndex(BluetoothGattCharacteristic characteristic)
    {
        GattStateHandler stateHandler = states.get(state);
        if(stateHandler != null)
        {
            return stateHandler.findCharacteristicIndex(characteristic);
        }
        return 0;
    }

    /**
     * bleConnection is told of the disconnect only when a gatt had been stored. Quitting the
     * looper ends run(), so messages posted afterwards are not delivered. Unlocking all three
     * waiters lets any blocked connect, disconnect, read or write return.
     */
    @Override
    public void reset()
    {
        Logger.log(LogLevel.LOG_TRACE, "BLEGattService disconnected()");
        if(gatt != null)
        {
            gatt = null;
            bleConnection.onDisconnected();
            bleConnection = null;
        }
        characteristics = null;
        handler.getLooper().quit();
        readWaiter.unlock();
        writeWaiter.unlock();
        connectionWaiter.unlock();
    }

    @Override
    public void setCharacteristics(HashMap<String, BluetoothGattCharacteristic> data)
    {
        characteristics = data;
    }

    /**
     * Data delivered by ConnectedState replaces any bytes read() has not yet taken, then wakes a
     * waiting read.
     */
    @Override
    public void sendData(byte [] data)
    {
        readBuffer = data;
        readWaiter.unlock();
    }

    @Override
    public void setConnectionSettings(ConnectionError result)
    {
        lastResult = result;
    }

    /**
     * The event travels as its ordinal in msg.what and is turned back into an event with
     * values()[msg.what], so both ends rely on the same enum order.
     */
    @Override
    public void postEvent(GattStateHandler.GattEvent gattEvent, final Object bytes)
    {
        Message msg = handler.obtainMessage();
        msg.what = gattEvent.ordinal();
        msg.obj = bytes;
        handler.sendMessage(msg);
    }

    @Override
    public void setState(String stateName)
    {
        Logger.log(LogLevel.LOG_TRACE, "Set State : " + state + " -> " + stateName);
        state = stateName;
    }

    @Override
    public BluetoothGatt getGatt()
    {
        return gatt;
    }

    @Override
    public void discoverServices()
    {
        connectionWaiter.unlock();
    }

    @Override
    public HashMap<String, BluetoothGattCharacteristic>  getCharacteristics()
    {
        return characteristics;
    }
    //endregion

    @Override
    public void run()
    {
        super.run();

        Looper.prepare();
        // Every event runs on this thread. eventWriteInternal is carried out here directly,
        // whatever the current state; all other events go to the current state's handleEvent.
        // Events that arrive while the state name has no handler are dropped.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                GattStateHandler.GattEvent event = GattStateHandler.GattEvent.values()[msg.what];
                GattStateHandler state = states.get(BleGattService.this.state);
                if (state != null)
                {
                    Logger.log(LogLevel.LOG_TRACE, "State " + state.operation + " processEvent " + event.name());
                    if (event == GattStateHandler.GattEvent.eventWriteInternal)
                    {
                        PendingWrite params = (PendingWrite) msg.obj;
                        writeCharacteristic(params.key, params.data);
                    }
                    else
                    {
                        state.handleEvent(event, msg.obj);
                    }
                }
            }
        };
        // Wakes threads waiting on this object's monitor now that handler exists, before the loop
        // starts processing messages.
        synchronized (this)
        {
            notifyAll();
        }

        Looper.loop();
    }

    /**
     * With a gatt stored, queued connect and write events are dropped. The internal write chain
     * and init events are dropped too, unless a disconnect is already running, because the
     * disconnecting state drives its own 0xFF writes through them. The state is switched here on
     * the caller's thread so that the posted eventDisconnect reaches DisconnectingState. The wait
     * ends when reset runs after eventDisconnected, or after 5000 ms. The result is CE_SUCCESS
     * unless a state reports something else, such as CE_FAIL. Without a gatt, disconnect simply
     * resets.
     */
    public ConnectionError disconnect()
    {
        Logger.log(LogLevel.LOG_TRACE, "BLEGattService disconnect()");

        if(gatt != null)
        {
            handler.removeMessages(GattStateHandler.GattEvent.eventConnect.ordinal());
            handler.removeMessages(GattStateHandler.GattEvent.eventWriteData.ordinal());
            if (!state.equals(GattStateHandler.stateDisconnecting))
            {
                handler.removeMessages(GattStateHandler.GattEvent.eventWriteInternal.ordinal());
                handler.removeMessages(GattStateHandler.GattEvent.eventStartWrite.ordinal());
                handler.removeMessages(GattStateHandler.GattEvent.eventContinueWrite.ordinal());
                handler.removeMessages(GattStateHandler.GattEvent.eventInitCharacteristics.ordinal());
            }
            setState(GattStateHandler.stateDisconnecting);
            postEvent(GattStateHandler.GattEvent.eventDisconnect, null);
            lastResult = ConnectionError.CE_SUCCESS;
            connectionWaiter.lock(5000);
            return lastResult;
        }

        reset();
        return ConnectionError.CE_SUCCESS;
    }

    public boolean isConnected()
    {
        return state.equals(GattStateHandler.stateConnected);
    }

    /**
     * Waits up to timeout only when nothing is buffered, then copies at most buffer.length bytes
     * and keeps the rest for the next call. For example, 30 buffered bytes and a 20-byte buffer
     * return 20 and leave 10. Returns 0 if nothing arrived in time.
     */
    public int read(byte []buffer, int timeout)
    {
        Logger.log(LogLevel.LOG_TRACE, "BLEGattService read()  " + timeout);

        if(readBuffer == null)
        {
            readWaiter.lock(timeout);
        }

        int readSize = 0;

        if (readBuffer != null)
        {
            Logger.log(LogLevel.LOG_TRACE, "BLEGattService read() get data " + readSize + " bytes");
            readSize = readBuffer.length;
            if (readBuffer.length > buffer.length)
            {
                readSize = buffer.length;
                byte[] left = new byte[readBuffer.length - buffer.length];
                System.arraycopy(readBuffer, buffer.length, left, 0, readBuffer.length - buffer.length);

                System.arraycopy(readBuffer, 0, buffer, 0, readSize);
                readBuffer = left;
            } else
            {
                System.arraycopy(readBuffer, 0, buffer, 0, readSize);
                readBuffer = null;
            }
        } else
        {
            Logger.log(LogLevel.LOG_TRACE, "BLEGattService read()  TIMED OUT");
        }

        return readSize;
    }

    public void setBleConnection(BLEConnection bleConnection)
    {
        this.bleConnection = bleConnection;
    }

    /**
     * Returns data.length when writeWaiter's lock reports true within 5000 ms, which
     * onWriteCompleted causes after ConnectedState handles eventCompletedWriteData; otherwise
     * returns 0. ConnectedState sends the data with one sequence byte in front.
     */
    public int write(byte []data)
    {
        Logger.log(LogLevel.LOG_TRACE, "BLEGattService.write()");
        // Accepted only in stateConnected. During a write the state is stateWrite, so an
        // overlapping call returns 0.
        if(isConnected())
        {
            postEvent(GattStateHandler.GattEvent.eventWriteData, data);
            if(writeWaiter.lock(5000))
            {
                return data.length;
            }
            return 0;
        }
        else
        {
            Logger.log(LogLevel.LOG_ERROR, "BLEGattService.write() device disconnected");
            return 0;
        }
    }
}
