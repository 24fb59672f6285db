package com.belvinia.androidlib.Android;

import com.belvinia.chdcondataprovider.MainActivity;

/**
 * Thin wrapper around the activity's own requestPermissions. The result arrives in that activity's
 * onRequestPermissionsResult with the same code.
 */
public final class PermissionRequestHelper {
    /**
     * Requests permissions for main activity.
     *
     * @param activity MainActivity.
     * @param values   Permissions to request.
     * @param code     Request code.
     */
    public static void requestPermissions(MainActivity activity, String[] values, int code) {
        activity.requestPermissions(values, code);
    }
}
