/*
 * Turns result codes delivered to this ResultReceiver into calls on a Listener, running on the
 * Handler made in the constructor, which binds to the calling thread's Looper.
 */
package com.belvinia.androidlib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class QrActivityListener extends ResultReceiver {

    public interface Listener {
        void onQrOk();
        void onQrCancelledByTouch();
        void onQrAbort();
    }

    protected Listener mListener;

    public QrActivityListener(Listener listener) {
        super(new Handler());
        mListener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {


        // Code 100 is checked first, and any code other than 100, RESULT_OK or RESULT_CANCELED is
        // ignored.
        if (resultCode == 100) {
            mListener.onQrAbort();
        } else
        if (resultCode == Activity.RESULT_OK) {
            mListener.onQrOk();
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                mListener.onQrCancelledByTouch();
            }
        }

    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

}
