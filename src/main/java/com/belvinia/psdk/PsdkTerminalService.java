/*
 * Terminal service that tracks a ServiceState and shows messages to its TerminalListener through a
 * Handler. A failed initialization sets the state back to idle and shows the message one second
 * later. onDestroy drops all pending posts.
 */
package com.belvinia.psdk;

import android.os.Handler;
import android.util.Log;

import res.StringRes;
import status.TerminalStatus;
import terminal.TerminalListener;
import terminal.TerminalServiceBase;

public class PsdkTerminalService extends TerminalServiceBase {

    private final String tag="PsdkTerminalService";

    /**
     * Runs posted work on the looper of the thread that built the service.
     */
    private final Handler handler=new Handler();

    Runnable pendingRunnable=null;

    public void onInitializeFailed(String msg) {
        Log.d(tag, "Initialize failed:" + msg);
        state = ServiceState.idle;
        // Delayed by 1000 ms, so the message shows shortly after the state is already idle.
        handler.postDelayed(() -> reportMessage(msg), 1000);
    }

    /**
     * Shows the generic error string instead of a specific message.
     */
    private final Runnable stateRunnable = () -> reportError();

    private void reportError() {
        if (listener != null)
            ((TerminalListener) listener).showMessage(getString(StringRes.errorMessage));
    }

    private void reportMessage(String msg) {
        if (listener != null)
            ((TerminalListener) listener).showMessage(msg);
    }

    public void cancelPendingCallbacks() {
        Log.d(tag, "stop");
        // A null token removes every callback and message on this handler, including pending
        // delayed reports.
        handler.removeCallbacksAndMessages(null);
    }

    public enum ServiceState {
        idle,
        initialize,
        terminalReady,
        inTransaction,
        inFinishLastTransaction
    }

    private ServiceState state = ServiceState.idle;   // service state
    private TerminalStatus terminalStatus = TerminalStatus.unknown;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(tag, "onCreate");

    }

    /**
     * Sets the state to initialize, then hands off to onInitializeFailed, which returns it to
     * idle.
     */
    private Runnable initializeRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "Initialize ");
            state = ServiceState.initialize;
            try {
                // always fails and reports the error
                throw null;
            } catch (Exception e) {
                onInitializeFailed(e.getMessage());
            }
        }
    };

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        cancelPendingCallbacks();

        super.onDestroy();
    }
}
