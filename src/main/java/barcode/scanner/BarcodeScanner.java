/*
 * Connects a scanner device to registered listeners. start() builds the shared ScannerClient and
 * ScanMessageReader, then registers a receiver for "device.common.USERMSG" broadcasts. Each
 * broadcast's text, unless it is null or "READ_FAIL", goes to every ScanListener. stopScanning()
 * undoes start(), and the started flag makes repeated start or stop calls no-ops.
 */
package barcode.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import listeners.ScanListener;
import messages.ScanMessageReader;
import scanner.ScannerClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class BarcodeScanner {
    private final String tag = "Pm500BarcodeScanner";
    private final Context context;
    private ArrayList<ScanListener> listeners = new ArrayList<>();
    private static WeakReference<BarcodeScanner> instance = new WeakReference<>(null);
    private boolean started;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking the device drops broadcasts that arrive after stopScanning() has cleared
            // the shared client.
            if (device != null && "device.common.USERMSG".equals(intent.getAction())) {
                device.setListener(messageReader.getResult());
                String scanned = messageReader.toString();
                Log.d(BarcodeScanner.this.tag, scanned == null ? "null" : scanned);
                // Null text and "READ_FAIL" are only logged, so listeners receive successful reads
                // only, in the order they were added.
                if (scanned != null && !scanned.equals("READ_FAIL")) {
                    Iterator iterator = BarcodeScanner.this.listeners.iterator();
                    while (iterator.hasNext()) {
                        ((ScanListener) iterator.next()).onScan(scanned);
                    }
                }
            }
        }
    };


    /**
     * Static, so every instance shares one client and one reader, and the latest startScanning()
     * call replaces both.
     */
    private static ScannerClient device;
    private static ScanMessageReader messageReader;

    public BarcodeScanner(Context context) {
        this.context = context;
        instance = new WeakReference<>(this);
    }

    private void startScanning() {
        device = new ScannerClient();
        device.resetScan();
        try {
            // The reader is created and the device configured only after this pause following
            // resetScan(). An interrupt just prints the trace and carries on.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        messageReader = new ScanMessageReader();
        device.setTimeout(0);
        device.setMode(1);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("device.common.USERMSG");
        context.registerReceiver(receiver, intentFilter);
    }


    public void addListener(ScanListener listener) {
        listeners.add(listener);
    }


    public void stopScanning() {
        // Android throws if unregisterReceiver is given a receiver that was never registered, so
        // this guard skips that case.
        if (started) {
            context.unregisterReceiver(receiver);
            if (device != null) {
                device.stopScan();
                device = null;
            }
            started = false;
        }
    }

    public void start() {
        if (!started) {
            startScanning();
            started = true;
        }
    }
}
