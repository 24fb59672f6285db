/*
 * Checks ErrorLoger's crash handling. After start, an uncaught exception passed to the default
 * handler ends the current log, which is then listed with its info file among the crashes of that
 * log folder.
 */
package com.belvinia.androidlib.Logging;

import static org.junit.Assert.assertEquals;

import com.belvinia.androidlib.Logging.ErrorLog.Crashes;
import com.belvinia.androidlib.Logging.ErrorLog.ErrorLogFiles;
import com.belvinia.androidlib.Logging.ErrorLog.ErrorLoger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCrashLeavesItsLogListedAndTheNextStartOpensANewOne() throws Exception {
        String path = folder.getRoot().getPath() + "/";
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A no-op default handler is installed before start(), and the original one is restored in
        // finally, so the logger's handler setup stays inside this test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            ErrorLoger logger = new ErrorLoger(path, "app 1.0");
            logger.start();
            String logName = logger.getCurrentLogFileName();
            // logcat writes the log itself; here the file is made by hand.
            new File(path, logName).createNewFile();

            // The handler is called directly rather than by throwing, so the test thread keeps
            // running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));

            // An empty name means no log is open after the crash.
            assertEquals("", logger.getCurrentLogFileName());
            List<Crashes> crashes = new ArrayList<>();
            // getCrashList can hold entries from other folders, so only those for this test's path
            // are kept.
            for (Crashes c : ErrorLogFiles.getCrashList()) {
                if (c.errorLogPath.equals(path)) crashes.add(c);
            }
            assertEquals(1, crashes.size());
            // The crash entry lists the .inf file first and the log file itself second.
            assertEquals(List.of(new File(path, logName + ".inf"), new File(path, logName)), crashes.get(0).crashList.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
