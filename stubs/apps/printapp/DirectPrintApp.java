// Stands for the device's direct print service app (IDirectPrintService): it prints jobs on its own thread onto a paper roll and reports each job to the listener.
package printapp;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.solralio.peripherals.IDirectPrintListener;
import com.solralio.peripherals.IDirectPrintService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DirectPrintApp extends Service {
    /** What came out of the printer: texts, and bitmaps as "bitmap WxH". */
    public final List<String> paper = new CopyOnWriteArrayList<>();
    /** Paper left, in jobs; an empty roll blocks the printer. */
    public int paperLeft = 100;
    private final ExecutorService printer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DirectPrintApp");
        t.setDaemon(true);
        return t;
    });
    private int jobs;

    private final IDirectPrintService.Stub binder = new IDirectPrintService.Stub() {
        @Override
        public void printString(IDirectPrintListener listener, String text, Bundle options, int flags) {
            print(listener, text);
        }

        @Override
        public void printBitmap(IDirectPrintListener listener, Bitmap bitmap, Bundle options, int flags) {
            print(listener, bitmap == null ? null : "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    };

    private synchronized void print(IDirectPrintListener listener, String content) {
        String jobId = String.valueOf(++jobs);
        printer.execute(() -> {
            try {
                listener.started(jobId);
                if (content == null) {
                    listener.failed(jobId, "nothing to print", 1);
                } else if (paperLeft <= 0) {
                    listener.block(jobId, "paper out");
                } else {
                    paperLeft--;
                    paper.add(content);
                    listener.complete(jobId);
                }
            } catch (RemoteException e) {
                // The client is gone; the job is dropped.
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
