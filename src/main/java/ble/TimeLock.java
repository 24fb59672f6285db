/*
 * One-shot wait and release pair built on a CountDownLatch. lock blocks the calling thread until
 * another thread calls unlock or the timeout passes, then reports whether it was released. Each
 * lock call creates a fresh latch and drops it afterwards, so an unlock that arrives while nobody
 * waits has no effect and is not remembered.
 */
package ble;

import com.solralio.platform.logger.Logger;

import logging.LogLevel;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TimeLock {

    private CountDownLatch latch;
    boolean released=false;
    private final Random random = new Random();
    /**
     * A random tag from 0 to 999, used only in log lines to tell instances apart.
     */
    private int lockId = random.nextInt(1000);
    private String name;

    TimeLock(String name) {
        this.name = name;
    }

    private boolean waitOrRelease(boolean wait, int msec) {
        String logPrefix = "TimeLock Lock " + lockId + " " + name + " ";


        if (wait) {
            this.latch = new CountDownLatch(1);
            released=false;
            try {
                Logger.log(LogLevel.LOG_TRACE, logPrefix + "waiting ( " + msec + " msec).");
                // An msec of 0 waits with no timeout until unlock is called.
                if (msec != 0)
                    if (this.latch.await(msec, TimeUnit.MILLISECONDS)) {
                        Logger.log(LogLevel.LOG_TRACE, logPrefix + "released before expiring.");
                    } else {
                        Logger.log(LogLevel.LOG_TRACE, logPrefix + "expired ( " + msec + " msec).");
                    }

                else
                    this.latch.await();


            } catch (Exception ignore) {
            }
            latch=null;
        } else {
            CountDownLatch current = this.latch;
            if (current != null) {
                Logger.log(LogLevel.LOG_TRACE, logPrefix + "release.");
                released=true;
                current.countDown();
            }
        }
        return released;
    }


    public boolean lock(int msec) {
        return waitOrRelease(true, msec);
    }

    public void unlock() {
        waitOrRelease(false, 0);
    }


}
