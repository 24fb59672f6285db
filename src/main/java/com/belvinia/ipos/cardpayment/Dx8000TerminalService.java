/*
 * A terminal service whose initialization task marks the state as initializing and then reports
 * failure. onInitializeFailed drops the state back to idle and, one second later through the
 * handler, passes the reason to the listener as a status message. stop clears every pending
 * handler post, so a failure message still queued is never delivered. onDestroy calls stop before
 * the base teardown.
 */
package com.belvinia.ipos.cardpayment;

import android.os.Handler;
import android.util.Log;

import app.pos.StringIds;
import service.BaseTerminalService;
import service.StatusListener;
import terminal.TerminalStatus;

public class Dx8000TerminalService extends BaseTerminalService {


    public enum State {
        idle, initialize, terminalReady, inTransaction
    }


    private State state = State.idle;
    private TerminalStatus status = TerminalStatus.unknown;

    /**
     * Created without a looper argument, so the handler binds to the looper of the thread that
     * constructs the service.
     */
    private final Handler handler = new Handler();

    private Runnable initTask;

    private final Runnable errorTask = this::reportInitError;


    private void reportInitError() {
        BaseTerminalService.Listener cb = listener;
        if (cb != null) {
            String msg = getString(StringIds.terminalError);
            ((StatusListener) cb).onMessage(msg);
        }
    }

    private void reportMessage(String msg) {
        BaseTerminalService.Listener cb = listener;
        if (cb != null) {
            ((StatusListener) cb).onMessage(msg);
        }
    }

    public void onInitializeFailed(String reason) {
        Log.d(tag, "Initialize failed:" + reason);
        state = State.idle;
        // The reason can be null, since the caught exception carries no message, and it is passed
        // on as is.
        handler.postDelayed(() -> reportMessage(reason), 1000);
    }

    public void stop() {
        Log.d(tag, "stop");
        handler.removeCallbacksAndMessages(null);
    }

    private final String tag = "TerminalService";

    public Dx8000TerminalService() {
        initTask = new Runnable() {
            @Override
            public void run() {
                String msg;
                Log.d(tag, "Initialize ");
                state = State.initialize;
                try {
                    // No terminal connection is ever set up, so initialization always fails here
                    throw new NullPointerException();
                } catch (Exception ex) {
                    msg = ex.getMessage();
                    onInitializeFailed(msg);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        stop();
        super.onDestroy();
    }

}
