/*
 * Collects the crash log files left by every registered ErrorLoger and groups them by crash. For
 * each logger it lists the files in the logger's path that match the suffix list built below, then
 * sorts them. For each .inf file it gathers the matching .log.2, .log.1 and .log files into one
 * group. A logger with no matching files is left out of the result, and so is an .inf file with no
 * log beside it.
 */
package com.belvinia.androidlib.Logging.ErrorLog;

import com.belvinia.androidlib.File.PathsAndNames;
import com.belvinia.androidlib.File.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorLogFiles {

    public static ArrayList<Crashes> getCrashList() {

        ArrayList<Crashes> crashLoggersList = new ArrayList<Crashes>();

        ArrayList<ErrorLoger> errorLoggersList = ErrorLoggersList.getInstance().getList();
        if (errorLoggersList != null) {
            for (ErrorLoger errorLogger : errorLoggersList) {
                Crashes cr = getCrashList(errorLogger);
                if (cr.allErrorLogFilesList.size() > 0){
                    crashLoggersList.add(cr);
                }
            }
        }
        return crashLoggersList;
    }
    private static Crashes getCrashList(ErrorLoger errorLogger) {
        String fileNamePathStr = errorLogger.getLogPath();
        String currentLogFileName = errorLogger.getCurrentLogFileName();
        // With a current name of 1700.log, the suffixes are .txt, 1700.log.inf, 1700.log,
        // 1700.log.1 and 1700.log.2.
        String[] extensionsStr = {".txt", currentLogFileName + ".inf", currentLogFileName, currentLogFileName + ".1", currentLogFileName + ".2"};

        Crashes crashes = new Crashes();
        crashes.errorLogPath = fileNamePathStr;
        crashes.crashList = new ArrayList<>();
        crashes.allErrorLogFilesList = Utils.GetFilesList(new File(fileNamePathStr), extensionsStr);

        // Sorting by pathname fixes the order in which crash groups are added to crashList.
        Collections.sort(crashes.allErrorLogFilesList);

        for (File file : crashes.allErrorLogFilesList) {
            if (!file.isDirectory() && file.getName().endsWith(".inf")) {
                ArrayList<File> singleCrashList = getSingleCrashFileList(file, crashes.allErrorLogFilesList);
                // A group of size 1 holds only the .inf file, meaning no log matched its stem, so
                // it is not counted as a crash.
                if (singleCrashList.size() > 1) {
                    crashes.crashList.add(singleCrashList);
                }
            }
        }

        return crashes;
    }
    private static ArrayList<File> getSingleCrashFileList(File infoLogFile, List<File> allErrorLogFilesList) {

        // The stem produced by the two removeExtension calls is matched as a substring of every
        // listed file name. A null or empty stem leaves the group holding only the .inf file.
        String fileNameWithoutRotationSuffix = PathsAndNames.removeExtension(PathsAndNames.removeExtension(infoLogFile.getName()));

        ArrayList<File> singleCrashFileList = new ArrayList<>();
        singleCrashFileList.add(infoLogFile);

        if (fileNameWithoutRotationSuffix != null && fileNameWithoutRotationSuffix.length() > 0) {
            File currentLogFile = null, log1File = null, log2File = null;
            for (File file : allErrorLogFilesList) {
                if (file.getName().contains(fileNameWithoutRotationSuffix)) {
                    // .log.inf names also contain the stem but fit none of the three endings. When
                    // several files share an ending, the last one in sorted order wins.
                    if (file.getName().endsWith("log.2")) {
                        log2File = file;
                    } else if (file.getName().endsWith("log.1")) {
                        log1File = file;
                    } else if (file.getName().endsWith("log")) {
                        currentLogFile = file;
                    }
                }
            }
            // The group order is the .inf file, then .log.2, then .log.1, then the current .log.
            if (log2File != null) {
                singleCrashFileList.add(log2File);
            }
            if (log1File != null) {
                singleCrashFileList.add(log1File);
            }
            if (currentLogFile != null) {
                singleCrashFileList.add(currentLogFile);
            }
        }
        return singleCrashFileList;
    }

}
