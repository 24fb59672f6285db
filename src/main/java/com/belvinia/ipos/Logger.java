package com.belvinia.ipos;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import ee.zalredex.poseidron.aidl.IPosService;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Logger which logs to PoseidronIPos if available or to logcat if it is not
 */
public class Logger {

    /**
     * A single thread keeps log calls in order and runs the remote call off the caller's thread.
     */
    private static final Executor RUNNER = Executors.newSingleThreadExecutor();

    private static String appName;

    public static void d(Object where, String msg, String... args) {
        // Levels are 16, 17, 18 and 19 for d, i, w and e, and are sent as I_LOG_LEVEL.
        RUNNER.execute(() -> log(16, where, msg, args));
    }

    public static void i(Object where, String msg, String... args) {
        RUNNER.execute(() -> log(17, where, msg, args));
    }

    public static void w(Object where, String msg, String... args) {
        RUNNER.execute(() -> log(18, where, msg, args));
    }

    public static void e(Object where, String msg, String... args) {
        RUNNER.execute(() -> log(19, where, msg, args));
    }

    /**
     * Create a String to be logged in logcat
     *
     * @param level Log level
     * @param where Object it will be logged from
     * @param message Message to display
     * @param arguments Arguments that will be outputted to log
     * @return Concatenated string with message and arguments. Used for local logging
     */
    private static String fmtLocalLog(int level, Object where, String message, String... arguments) {
        return level + "/" + where + " " + message + ". args = " + Arrays.toString(arguments);
    }

    /**
     * Send the log information to PoseidronIPos
     *
     * @param level Log level
     * @param message Message to display
     * @param arguments Arguments that will be outputted to log
     * @param where Object the information will be logged from
     */
    private static void log(int level, Object where, String message, String... arguments) {
        StringBuilder tag = new StringBuilder("(");
        // appName is null until setAppName is called, which gives the tag prefix "(null) ".
        tag.append(appName);
        tag.append(") ");
        if(where instanceof String) {
            tag.append(where);
        } else {
            String name = where.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full class is used instead. A
            // null where throws on the logger thread.
            tag.append(name.isEmpty() ? where.getClass() : name);
        }

        IPosService service = IPosServiceStarter.getService();
        if(service == null) {
            // The local fallback logs every level as verbose, with the number in the text, for
            // example "16/Main msg. args = [a]".
            Log.v(tag.toString(), fmtLocalLog(level, where, message, arguments));
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putInt("I_LOG_LEVEL", level);
            bundle.putString("S_LOG_TAG", tag.toString());
            bundle.putString("S_LOG_MESSAGE", message);
            bundle.putStringArray("SA_LOG_ARGUMENTS", arguments);
            service.log(bundle);
        } catch (RemoteException e) {
            // If the remote call fails, the message is logged locally at error level.
            Log.e(tag.toString(), "Failed to log: '" + fmtLocalLog(level, where, message, arguments) + "'");
        }
    }

    public static void setAppName(String n) {
        Logger.appName = n;
    }
}
