package com.belvinia.ipos.cardpayment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Example: the point-of-sale app's part of card payments. It creates the Dx8000Terminal, sets it
 * up and connects it; what the terminal reports back is kept in order.
 */
public class PosAppExample implements Dx8000Terminal.Listener {

    public final Dx8000Terminal terminal;
    /** Everything sent to the printer, in order. */
    public final StringBuilder printed = new StringBuilder();
    /** "ready", "complete <ref>", "failed <reason>", "error <message>", in order. */
    public final List<String> results = new ArrayList<>();

    public PosAppExample(Context context) {
        terminal = new Dx8000Terminal(context);
        terminal.setListener(this);
        terminal.setup();
        terminal.connect();
    }

    public synchronized String lastResult() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    @Override
    public synchronized void onTransactionComplete(String result, int pinTime) {
        results.add("complete " + result);
    }

    @Override
    public synchronized void onTransactionFailed(String reason) {
        results.add("failed " + reason);
    }

    @Override
    public synchronized void onError(String message) {
        results.add("error " + message);
    }

    @Override
    public synchronized void onTerminalReady() {
        results.add("ready");
    }

    @Override
    public void onDisplayText(String text) {
    }

    @Override
    public synchronized void onPrintText(String text) {
        printed.append(text);
    }

    @Override
    public void onInitializeFailed(String error) {
        results.add("init failed " + error);
    }
}
