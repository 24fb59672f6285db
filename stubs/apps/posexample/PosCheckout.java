// Stands for the point-of-sale app's card-payment part: it drives PsdkTerminal and keeps what the terminal prints and answers.
package posexample;

import android.content.Context;

import com.belvinia.psdk.PsdkTerminal;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class PosCheckout implements PsdkTerminal.Listener {
    public final PsdkTerminal terminal;
    public final List<String> printed = new CopyOnWriteArrayList<>();
    public final List<String> displayed = new CopyOnWriteArrayList<>();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final Semaphore ready = new Semaphore(0);

    /** Sets the terminal up and connects it, as the app does on start. */
    public PosCheckout(Context context) {
        terminal = new PsdkTerminal(context);
        terminal.setListener(this);
        terminal.setup();
        terminal.connect();
    }

    public boolean awaitReady() throws InterruptedException {
        return ready.tryAcquire(10, TimeUnit.SECONDS);
    }

    /** "completed <message>", "failed <message>" or "error <message>" of the next result. */
    public String awaitResult() throws InterruptedException {
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Override public void onTerminalReady() { ready.release(); }
    @Override public void onInitializeFailed(String errorText) { results.add("error " + errorText); }
    @Override public void onDisplayMessage(String message) { displayed.add(message); }
    @Override public void onPrintText(String text, boolean customerPrint) { printed.add(text); }
    @Override public void onError(String error) { results.add("error " + error); }
    @Override public void onTransactionComplete(String message, int responseCode) { results.add("completed " + message); }
    @Override public void onTransactionFailed(String description) { results.add("failed " + description); }
    @Override public void onTerminalConnectStarted(boolean isConnectStarted) { }
    @Override public void onTerminalDisconnected() { results.add("error disconnected"); }
    @Override public void saveOrDeleteLastTender(boolean isSaved) { }
}
