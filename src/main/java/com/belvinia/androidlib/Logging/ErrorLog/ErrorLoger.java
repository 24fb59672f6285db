package com.belvinia.androidlib.Logging.ErrorLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Records logcat output to a log file that is kept across app starts until a crash. The crash
 * handler removes the name file, so the next start opens a new log and the crashed one stays on
 * disk with its .inf.
 */
public class ErrorLoger {

    private static final String CURRENT_LOG_FILE_NAME = "CurrentLogFileName.txt";
    private static final int MAX_NUMBER_OF_ROTATED_LOGS = 2;

    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    private String mLogPath;
    private String mVersionInfo;

    /**
     * Registers itself, but the registry ignores a second logger with the same path.
     */
    public ErrorLoger(String logPath, String versionInfo) {
        mVersionInfo = versionInfo;
        mLogPath = logPath;
        ErrorLoggersList.getInstance().add(this);
    }

    /**
     * The existing handler must be saved before it is replaced, so the crash handler can pass the
     * crash on to it.
     */
    public void start() {

        // Save current default exception handler
        saveDefaultUncaughtExceptionHandler();

        // Set the crash handler
        setMyUncaughtExceptionHandler();

        // Create/retrieve the log file name.
        String currentLogFileName = getLogFileName();

        // Start LogCat to log to the file.
        runLogCatToFile(currentLogFileName);
    }

    public void updateVersionInfo(String versionInfo) {
        try {
            String currentLogFileName = getCurrentLogFileName();

            if (currentLogFileName.length() > 0 && versionInfo != null) {
                // Paths are joined by plain concatenation, so mLogPath must end with a separator.
                FileWriter writer = new FileWriter(mLogPath + currentLogFileName + ".inf", false);
                writer.write(versionInfo);
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runLogCatToFile(String logFileName) {

        try {
            // Clear the buffer first.
            Runtime.getRuntime().exec("logcat -c ").waitFor();
            // run logcat to the file.
            Runtime.getRuntime().exec("logcat -f " + mLogPath + logFileName + " -r " + 256 + " -n " + MAX_NUMBER_OF_ROTATED_LOGS + " -v " + "time");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" if the name file is missing, empty or unreadable. An empty file makes readLine
     * return null; the exception that follows is caught, so the result is also "". Creates the log
     * directory as a side effect.
     */
    public String getCurrentLogFileName() {

        File dir = new File(mLogPath);
        dir.mkdirs();
        File file = new File(dir, CURRENT_LOG_FILE_NAME);

        if (file.exists()) {
            try {
                FileInputStream fIn = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fIn);
                BufferedReader bufferedReader = new BufferedReader(isr);
                String input = bufferedReader.readLine();
                bufferedReader.close();
                isr.close();
                fIn.close();

                String logFileName = input;

                if (logFileName.length() == 0) {
                    throw new Exception("CurrentLogFileName.txt is empty.");
                }

                return logFileName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private String getLogFileName() {

        // Get the log file name kept in the file CURRENT_LOG_FILE_NAME if there is one.
        String currentLogFileName = getCurrentLogFileName();

        if (currentLogFileName.length() > 0) {
            return currentLogFileName;
        } else {
            // File with current log file name doesn't exist or contains empty string.
            // Create new CurrentLogFileName.txt and name the log after the current time.
            currentLogFileName = Long.toString(System.currentTimeMillis()) + ".log";

            createCurrentLogFileNameFile(currentLogFileName);
        }

        return currentLogFileName;
    }

    private void createCurrentLogFileNameFile(String fileName) {
        try {
            FileWriter writer = new FileWriter(mLogPath + CURRENT_LOG_FILE_NAME, false);
            writer.write(fileName);
            writer.close();

            // The .inf is written only when a new log begins. updateVersionInfo overwrites it
            // later.
            if (mVersionInfo != null) {
                FileWriter versionInfoFileWriter =
                        new FileWriter(mLogPath + fileName + ".inf", false);
                versionInfoFileWriter.write(mVersionInfo);
                versionInfoFileWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCurrentLogFileName() {
        deleteFileIfExists(mLogPath, CURRENT_LOG_FILE_NAME);
    }

    private void deleteFileIfExists(String path, String fileName) {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private void saveDefaultUncaughtExceptionHandler() {
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void setMyUncaughtExceptionHandler() {

        // Set the crash handler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The application has crashed
                // Delete the CurrentLogFileName.txt so the next time the logger will create new log
                deleteFileIfExists(mLogPath, CURRENT_LOG_FILE_NAME);

                // Call the system default exception handler
                // to stop the application in proper way.
                if (mDefaultUncaughtExceptionHandler != null) {
                    mDefaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public String getLogPath() {
        return mLogPath;
    }
}
