package com.belvinia.ipos;

import android.os.Bundle;
import android.os.RemoteException;

import com.belvinia.ipos.exception.MessageException;
import com.belvinia.ipos.exception.ServiceNotUsableException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PoseidronAPI {

    /** Retrieve all the information regarding the terminal
     *
     * @return Bundle with terminal information
     * @throws MessageException Error message from terminal
     * @throws RemoteException Error message from Java
     * @throws ServiceNotUsableException Error message from Service
     */
    public static Bundle getAppInfo() throws MessageException, RemoteException, ServiceNotUsableException {
        // Throws before getService is touched when the service is not usable.
        if(!IPosServiceStarter.isConnected()) {
            throw new ServiceNotUsableException();
        }

        Bundle result = IPosServiceStarter.getService().getStatus();
        if(!result.getBoolean("B_PROCESS_SUCCESS")) {
            // On failure, the stored name becomes the uppercase "not configured" text and the
            // address is cleared, so the toolbar shows that state. Then the call throws.
            IPosServiceStarter.setAppId(
                    IPosServiceStarter.getContext().getString(R.string.not_configured).toUpperCase());
            IPosServiceStarter.setAppName(null);
            throw new MessageException(result.getString("S_PROCESS_MESSAGE"));
        }

        IPosServiceStarter.setAppId(result.getString("S_MERCHANT_NAME"));
        IPosServiceStarter.setAppName(result.getString("S_MERCHANT_ADDRESS"));
        IPosServiceStarter.setAppVersion(result.getString("S_APP_VERSION"));
        IPosServiceStarter.setSerialNumber(result.getString("S_SERIAL_NUMBER"));

        if(!result.getBoolean("B_PROCESS_SUCCESS")) {
            throw new MessageException(result.getString("S_PROCESS_MESSAGE"));
        }

        return result;
    }

    /**
     * Parses a date-time string in yyMMddHHmmss format
     *
     * @param dt Date-time string to parse
     * @return Parsed date
     * @throws ParseException when date cannot be parsed
     */
    public static Date parseDateTime(String dt) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe. Parsing is lenient, so out-of-range fields roll over, and the two-digit
        // year is placed within 80 years before or 20 years after now.
        return new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).parse(dt);
    }


    /**
     * @throws RemoteException Error message from Java
     * @throws ServiceNotUsableException Error message from Service
     */
    public static  Bundle getSendReports() throws RemoteException, ServiceNotUsableException {
        // Same usability check as getAppInfo, so a service that is not usable throws instead of
        // being called.
        if(!IPosServiceStarter.isConnected()) {
            throw new ServiceNotUsableException();
        }
        return IPosServiceStarter.getService().getSendReports();
    }
}
