/*
 * Sends one payload as a series of acknowledged chunks. eventStartWrite splits the data, and each
 * eventContinueWrite writes the current chunk to characteristic "4". A notification on
 * characteristic 5 that echoes the current sequence number moves on to the next chunk. After the
 * last acknowledgement the controller returns to the Connected state. Every event except
 * eventWriteData is also passed on to ConnectedState.
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.solralio.platform.logger.Logger;

import logging.LogLevel;

import java.util.HashMap;

public class WriteState extends ConnectedState {
    byte chunks[][];
    /**
     * Stamped into byte 0 of each chunk and incremented on each acknowledgement; as a byte it
     * wraps from 127 to -128, and the echoed byte compares the same way.
     */
    byte sequence = 0;
    /**
     * Index of the chunk that is waiting for its acknowledgement.
     */
    int offset = 0;

    WriteState(GattController controller) {
        super(controller);
        operation = stateWrite;
    }

    // The first byte of data is the sequence number; the rest is split into chunks
    // of at most 19 bytes, each with one leading byte reserved for the sequence.
    private void splitChunks(byte data[]) {
        byte result[][];
        int len = data.length;
        sequence = data[0];
        // Trace: 40 bytes give r = 2, and 38 < 39, so there are three chunks of 19, 19 and 1
        // payload bytes; 39 bytes fail 38 < 38 and need only two chunks of 19.
        int r = len / 19;
        if (r * 19 < len - 1)
            result = new byte[r + 1][];
        else
            result = new byte[r][];


        int p = 1;
        int i = 0;
        while (p < len) {
            int chunkLen = len - p;
            if (chunkLen >= 19)
                chunkLen = 19;
            byte chunk[] = new byte[chunkLen + 1];
            System.arraycopy(data, p, chunk, 1, chunkLen);

            p += chunkLen;
            result[i++] = chunk;
        }
        chunks = result;

    }

    @Override
    public synchronized void handleEvent(GattEvent event, Object obj) {
        switch (event) {
            case eventWriteData:
                // Returns before reaching super, so a new write request is not handled while this
                // state is active.
                return;
            case eventSetChannels:
                characteristics = (HashMap<String, BluetoothGattCharacteristic>) obj;
                break;
            case eventStartWrite:
                splitChunks((byte[]) obj);
                offset = 0;
                controller.postEvent(GattEvent.eventContinueWrite, null);
                break;
            case eventContinueWrite:
                byte chunk[] = chunks[offset];
                // The sequence is written in at send time because splitChunks leaves byte 0 of
                // each chunk empty.
                chunk[0] = sequence;
                Logger.log(LogLevel.LOG_DEBUG, "WriteState Write chunk " + sequence + " offset " + offset);
                enqueueWrite("4", chunk);

                break;

            case eventDisconnect:
                Logger.log(LogLevel.LOG_DEBUG, "WriteState eventDisconnect.");

                break;
            case eventReadData:
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) obj;
                int handler = findCharacteristicIndex(characteristic);

                switch (handler) {
                    case 5:
                        byte received[] = characteristic.getValue();
                        if (received != null) {
                            // An echo that does not match leaves the same chunk outstanding and
                            // sends nothing further.
                            if (sequence == received[0]) {
                                sequence++;
                                offset++;
                                Logger.log(LogLevel.LOG_DEBUG, "WriteState Write sequence confirmed new number: " + sequence + " offset " + offset);
                                if (offset < chunks.length) {
                                    controller.postEvent(GattEvent.eventContinueWrite, null);
                                } else {
                                    // The sequence passed on is one past the last chunk's number;
                                    // with a starting sequence of 7 and three chunks it is 10.
                                    controller.setState(stateConnected);
                                    controller.postEvent(GattEvent.eventCompletedWriteData, sequence);
                                }
                            }
                        }


                        break;
                    default:

                }
                break;
            case eventDisconnected:
                Logger.log(LogLevel.LOG_DEBUG, "WriteState eventDisconnected.");


        }
        // eventDisconnect and eventDisconnected reach ConnectedState here after only being logged
        // above.
        super.handleEvent(event, obj);
    }
}
