/*
 * Process-wide registry of ErrorLoger instances, filled by each logger's constructor and read by
 * ErrorLogFiles. add ignores a logger whose log path equals one already held, so at most one
 * logger is kept per path.
 */
package com.belvinia.androidlib.Logging.ErrorLog;

import java.util.ArrayList;

public class ErrorLoggersList {

    private static ArrayList<ErrorLoger> mErrorLoggersList;
    private static final ErrorLoggersList mInstance = new ErrorLoggersList();

    private ErrorLoggersList() {
        mErrorLoggersList = new ArrayList<ErrorLoger>();
    }

    public void add(ErrorLoger errorLogger){
        for (ErrorLoger logger : mErrorLoggersList) {
            if (0 == logger.getLogPath().compareTo(errorLogger.getLogPath())) {
                return;
            }
        }
        mErrorLoggersList.add(errorLogger);
    }
    public static ErrorLoggersList getInstance() {
        return mInstance;
    }
    public ArrayList<ErrorLoger> getList(){
        return mErrorLoggersList;
    }
}
