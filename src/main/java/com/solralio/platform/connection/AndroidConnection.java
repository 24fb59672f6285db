/*
 * Holds a connection's current device, status and listener, and reports status and error changes
 * to native code through a pointer given at construction. Subclasses call setStatus and setError,
 * which forward to the native methods only when the pointer is nonzero and otherwise log a
 * warning. The notify methods pass events on to the listener if one is set.
 */
package com.solralio.platform.connection;

import android.content.Context;

import com.solralio.payment_sdk.ConnectionStatus;
import com.solralio.platform.logger.Logger;

import java.util.EnumSet;

import logging.LogLevel;
import errors.ConnectionError;

public abstract class AndroidConnection<T> {
    /**
     * Zero when the no-argument constructor is used, which turns every native report into a
     * warning log.
     */
    private long nativePointer; // used for communicating state changes to native code 
    private T device;
    private int status;
    private ConnectionListener<T> listener;

    protected native void nativeSetStatus(int pserStatus, long nativePointer);
    protected native void nativeSetError(int pserError, long nativePointer);

    public AndroidConnection(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    public AndroidConnection() {
    }

    public interface ConnectionListener<T> {
        void connectionChanged(EnumSet<ConnectionStatus> connectionStatus, T device);
        void deviceFound(T device);
    }

    public void setListener(final Context context,
                             ConnectionListener<T> listener)
    {
        this.listener = listener;
    }

    protected T getDevice() {
        return device;
    }

    protected void notifyConnectionChanged(EnumSet<ConnectionStatus> connectionStatus, T device) {
            if (listener != null) {
                listener.connectionChanged(connectionStatus, device);
            }
    }

    protected void notifyDeviceFound(T device) {
            if (listener != null) {
                listener.deviceFound(device);
            }
    }

    protected void setDevice(T device) {
        this.device = device;
    }

    protected void setError(ConnectionError connectionError) {
        // Errors are forwarded on every call, even when the same error repeats, as the enum
        // ordinal.
        if (nativePointer != 0) {
            nativeSetError(connectionError.ordinal(), nativePointer);
        } else {
            Logger.log(LogLevel.LOG_WARN, "Android Connection missing native pointer value");
        }
    }

    protected void setStatus(int newStatus) {
        // Only a change is reported: status starts at 0, so setStatus(0) on a new object does
        // nothing, and setStatus(1) called twice reports once.
        if (status != newStatus) {
            Logger.log(LogLevel.LOG_TRACE, "status changed to: " + newStatus);
            status = newStatus;
            if (nativePointer != 0) {
                nativeSetStatus(newStatus, nativePointer);
            } else {
                Logger.log(LogLevel.LOG_WARN, "Android Connection missing native pointer value");
            }
        }
    }

}
