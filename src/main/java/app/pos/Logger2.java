/*
 * A static logger that hands every entry to one background thread, so entries are written in call
 * order and off the caller's thread. Each entry gets a numeric level and a tag built from logTag
 * and the source. When IPosService is available, the entry is sent to it as a Bundle; otherwise it
 * goes to the Android log. If the remote call fails, the formatted text goes to Log.e.
 */
package app.pos;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.belvinia.ipos.IPosServiceStarter;

import ee.zalredex.poseidron.aidl.IPosService;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Logger2 {
    /**
     * A single thread preserves submission order between entries.
     */
    private final static Executor executor = Executors.newSingleThreadExecutor();

    private static String logTag;

    /**
     * The four writers map debug, info, warning and error to 16, 17, 18 and 19.
     */
    private static void writeDebug(Object source, String message, String[] arguments) {
        writeEntry(16, source, message, arguments);
    }

    private static void writeError(Object source, String message, String[] arguments) {
        writeEntry(19, source, message, arguments);
    }

    private static void writeInfo(Object source, String message, String[] arguments) {
        writeEntry(17, source, message, arguments);
    }

    private static void writeWarning(Object source, String message, String[] arguments) {
        writeEntry(18, source, message, arguments);
    }

    /**
     * Used only for Android log output. For example, level 17, source "Net", message "sent" and
     * arguments {"a"} give "17/Net sent. args = [a]". A non-string source appears through its
     * toString, unlike the tag.
     */
    private static String formatMessage(int level, Object source, String message, String... arguments) {
        return new StringBuilder()
                .append(level)
                .append("/")
                .append(source)
                .append(" ")
                .append(message)
                .append(". args = ").append(Arrays.toString(arguments))
                .toString();
    }

    public static void logDebug(Object source, String message, String... arguments) {
        executor.execute(() -> writeDebug(source, message, arguments));
    }

    public static void logError(Object source, String message, String... arguments) {
        executor.execute(() -> writeError(source, message, arguments));
    }

    public static void logInfo(Object source, String message, String... arguments) {
        executor.execute(() -> writeInfo(source, message, arguments));
    }

    public static void logWarning(Object source, String message, String... arguments) {
        executor.execute(() -> writeWarning(source, message, arguments));
    }

    private static void writeEntry(int level, Object source, String message, String... arguments) {
        StringBuilder sb = new StringBuilder()
                .append("(")
                .append(logTag)
                .append(")")
                .append(" ");
        // source must not be null. A string is used as is. Anonymous classes have an empty simple
        // name, so the full Class text is used instead.
        if (source instanceof String) {
            sb.append((String) source);
        } else {
            String className = source.getClass().getSimpleName();

            sb.append(className.isEmpty() ? source.getClass() : className);
        }

        // The service is looked up for each entry, so output switches to remote logging once a
        // connection exists.
        IPosService service = IPosServiceStarter.getService();
        if (service == null) {
            // Log.v is used whatever the level, which appears only inside the message text.
            Log.v(sb.toString(), formatMessage(level, source, message, arguments));
        } else {
            try {
                Bundle entry = new Bundle();
                entry.putInt("I_LOG_LEVEL", level);
                entry.putString("S_LOG_TAG", sb.toString());
                entry.putString("S_LOG_MESSAGE", message);
                entry.putStringArray("SA_LOG_ARGUMENTS", arguments);

                service.log(entry);
            } catch (RemoteException e) {
                Log.e(
                        sb.toString(),
                        "Failed to log: '" + formatMessage(level, source, message, arguments) + "'"
                );
            }
        }
    }
}
