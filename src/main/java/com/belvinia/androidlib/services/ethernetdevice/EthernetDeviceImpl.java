/*
 * Tracks an open flag and reports each change to an optional status listener. open reports 1 only
 * when the device is closed, and close reports 2 only when it is open, so repeated calls send no
 * duplicate notifications.
 */
package com.belvinia.androidlib.services.ethernetdevice;

public class EthernetDeviceImpl implements EthernetDevice {

    /**
     * Starts false, and only the two notify methods change it.
     */
    private boolean opened;
    private final DeviceStatusListener listener;

    // статус 2 - отключено
    private void notifyDisconnected(){
        opened = false;
        if( listener != null )
            listener.onStatusChanged( 2 );
    }

    // статус 1 - подключено
    private void notifyConnected(){
        opened = true;
        if( listener != null )
            listener.onStatusChanged( 1 );
    }

    @Override
    public void open() {
        if( !opened )
            notifyConnected();
    }

    public EthernetDeviceImpl( final DeviceStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        if( opened )
            this.notifyDisconnected();
    }

    @Override
    public boolean isOpened() {
        return opened;
    }
}
