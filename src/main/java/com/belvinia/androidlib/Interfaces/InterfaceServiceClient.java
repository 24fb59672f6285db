package com.belvinia.androidlib.Interfaces;

import android.view.Menu;

import java.util.EventObject;

/**
 * A client of a background service, driven by its host: started and stopped, told of app and
 * service events, and given a part in the options menu.
 */
public interface InterfaceServiceClient {
    void start();

    void stop();

    void onAppEvent(EventObject e);

    void onServiceEvent(EventObject e);

    void updateNow(EventObject e);

    void reset();

    void configurationUpdated();

    void onOptionsItemSelected(int itemId);

    void updateOptionsMenuVisibilities(Menu menu);
}
