package com.belvinia.androidlib.Logging.ErrorLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The crash logs of one logger: its directory, every matching file there, and one list per crash
 * (the .inf first, then its logs from oldest to current).
 */
public class Crashes {
    public String errorLogPath;
    public ArrayList<ArrayList<File>> crashList;
    public List<File> allErrorLogFilesList;
}
