/*
 * Ethernet device with no I/O that only tracks an opened flag and reports 1 to its listener on
 * opening and 2 on closing.
 */
package com.belvinia.androidlib.services.ethernetdevice;

public class EthernetTerminalDevice implements EthernetDevice {

    private final Listener mListener;
    private boolean mOpened;

    public EthernetTerminalDevice(final Listener listener) {
        mListener = listener;
    }

    @Override
    public void open() {
        // The guards make open and close idempotent, so only a real state change notifies; a null
        // listener is skipped.
        if (!mOpened) {
            openDevice();
        }
    }

    @Override
    public void close() {

        if (mOpened) {
            closeDevice();
        }
    }


    private void openDevice() {
        mOpened = true;
        if (mListener != null) {
            mListener.onDeviceStatusChanged(1);
        }
    }

    private void closeDevice() {
        mOpened = false;
        if (mListener != null) {
            mListener.onDeviceStatusChanged(2);
        }
    }

    @Override
    public boolean isOpened() {
        return mOpened;
    }
}
