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

    void open();

    void close();
}
