package com.belvinia.androidlib.services.ethernetdevice;

/**
 * A device that is opened and closed and reports its status to a DeviceStatusListener.
 */
public interface EthernetDevice {

    interface DeviceStatusListener
    {
        /**
         * Изменение статуса устройства.
         * @param status - статус устройства
         */
        void onStatusChanged( final int status );
    }

    /**
     * Receives 1 when the device opens and 2 when it closes.
     */
    interface Listener
    {
        void onDeviceStatusChanged(int status);
    }

    void open();

    void close();

    boolean isOpened();
}
