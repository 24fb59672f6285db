package com.belvinia.psdk;

import android.content.Context;
import android.util.Log;

/**
 * Connection to the payment app on the same device (DeviceHelper.isSupported). PsdkHandler opens
 * it on connect, tells it of each login and closes it on disconnect.
 */
public class ConnectionHelper {

    private final Context context;
    private boolean loggedIn;

    public ConnectionHelper(Context context) {
        this.context = context;
        Log.i("ConnectionHelper", "Opened for " + context.getPackageName());
    }

    public void onLogin() {
        loggedIn = true;
        Log.i("ConnectionHelper", "Logged in");
    }

    public void close() {
        Log.i("ConnectionHelper", loggedIn ? "Closed after login" : "Closed");
        loggedIn = false;
    }
}
