/*
 * Abstract Android service whose subclasses must handle enabled-status and connection-status
 * changes, each given as a boolean.
 */
package com.belvinia.androidlib.services.Cloud;

import android.app.Service;

public abstract class CloudClientServiceBase extends Service {
    public abstract void onEnabledStatusChanged(final boolean isEnabled);
    public abstract void onConnectionStatusChanged(final boolean isConnected);
}
