package com.solralio.platform.logger;

import logging.LogLevel;

public class Logger {

    /**
     * Passes a message to the native logger.
     * @param logLevel log level. Possible levels "LOG_ERROR","LOG_INFO", "LOG_DEBUG" etc
     * @param message String message to log.
     */
    public static void log(LogLevel logLevel, String message) {
        // The level is sent as its enum ordinal, so reordering LogLevel constants changes what
        // native code receives.
        nativeLog(logLevel.ordinal(), message);
    }
    public static native void nativeLog(int type, String message);
}
