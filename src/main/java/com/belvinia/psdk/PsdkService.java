package com.belvinia.psdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.databinding.Observable;

import com.solralio.payment_sdk.TransactionManagerState;
import com.solralio.payment_sdk.TransactionType;

import info.AppInfo;
import info.DeviceInfo;
import listener.PsdkListener;

/**
 * Bound service that owns one PsdkHandler and reacts to its observable state. Callers reach it
 * through LocalBinder.
 */
public class PsdkService extends Service {

    private static PsdkService          instance;        // singleton reference

    private final static String TAG = "PsdkService";

    private PsdkHandler controller          = new PsdkHandler();
    private final LocalBinder binder        = new LocalBinder();
    private Activity activity;

    private double amount;
    private double tipAmount;
    private TransactionType transactionType;
    TransactionManagerState state;

    public void shutdown(){
        controller.disconnect();
    }
    public void beginSession(){
        controller.launchScanner(activity);
    }
    public void submitRequest(PsdkListener listener){
        controller.setListener(listener);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. beginSession hands
     * this activity to the scanner, so attach it first.
     */
    public void attachActivity(Context activity){
        this.activity = (Activity) activity;
    }

    /*
     * Local Binder
     */
    public class LocalBinder extends Binder {
        public PsdkService getService() {
            return PsdkService.this;
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "onCreate");
        instance = this;
        // Registered before connect so that state changes raised while connecting are also
        // handled.
        controller.state.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                updateState(controller.state.j());
            }
        });
        controller.connect(this);
    }

    private PendingAction action;
    enum PendingAction{
        INIT,
        PAYMENT,
        VOID,
        FINISH_LAST_TRANSACTION
    }

    /**
     * The new state is stored only after the reaction runs, so during login or reconnect
     * this.state still holds the previous value.
     */
    private void updateState(TransactionManagerState state) {
        switch (state){
            case NOT_LOGGED_IN:
                controller.login();
                break;
            case UNKNOWN:
                controller.reconnect();
                break;
            case SESSION_OPEN:
                // PAYMENT reads amount, tipAmount and transactionType, so they must be set before
                // the session opens. INIT and FINISH_LAST_TRANSACTION take no action here.
                switch (action){
                    case INIT:
                        break;
                    case PAYMENT:
                        controller.startPayment2(amount, tipAmount, transactionType);
                        break;
                    case VOID:
                        controller.startVoid();
                        break;
                    case FINISH_LAST_TRANSACTION:
                        break;
                }
                break;
            case LOGGED_IN:
                // Device and app details are copied into the shared info holders each time
                // LOGGED_IN is reached.
                DeviceInfo.serialNumber = controller.sdk.getDeviceInformation().getSerialNumber();
                AppInfo.paymentAppVersion = controller.sdk.getDeviceInformation().getPaymentAppVersion();
                AppInfo.version = "3.58.1";

        }
        this.state = state;
    }


    @Override
    public void onDestroy()
    {
        // Disconnects the controller before the base service is torn down.
        shutdown();
        super.onDestroy();
    }
}
