/*
 * Base for bound payment services: onBind returns a binder whose getInterface gives back the
 * service itself, letting same-process clients call setListener and resetData directly. Subclasses
 * read the listener, null until set, from the protected field.
 */
package com.belvinia.androidlib.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class PaymentService extends Service {

    public interface Listener {
        void onBusy();
    }    
    
    public class PaymentBinder extends Binder {
        public PaymentService getInterface() {
            return PaymentService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) mBinder;
    }
    
    protected Listener mListener = null;

    private PaymentBinder mBinder = new PaymentBinder();

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public abstract void resetData();
}
