/*
 * Base class for service clients that keeps a Context for subclasses and implements each callback
 * shown as an empty no-op, so a subclass overrides only the events it handles.
 */
package com.belvinia.androidlib.Interfaces;

import android.content.Context;
import android.view.Menu;

import java.util.EventObject;

public abstract class ServiceClient implements InterfaceServiceClient {
    /**
     * Set once by the constructor and not null-checked here; subclasses read it directly.
     */
    protected Context mContext;

    public ServiceClient(Context context) {
        mContext = context;
    }

    @Override
    public void onAppEvent(EventObject e) {
    }

    @Override
    public void onServiceEvent(EventObject e) {
    }

    @Override
    public void updateNow(EventObject e) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void configurationUpdated() {
    }

    @Override
    public void onOptionsItemSelected(int itemId) {
    }

    @Override
    public void updateOptionsMenuVisibilities(Menu menu) {
    }
}
