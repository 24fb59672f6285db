/*
 * Shows toasts from any thread: calls made off the main thread are posted to a main-looper
 * Handler, and calls already on it show the toast at once.
 */
package com.belvinia.chdcondataprovider.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Toaster {

    private static void Show(final Context context, final String msg, final boolean longTime) {
        // Comparing loopers tells whether the caller is on the main thread, where the Toast is
        // made and shown.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toaster.showToast(context, msg, longTime);
                }
            });
        } else {
            Toaster.showToast(context, msg, longTime);
        }
    }

    public static void ShowLong(final Context context, final String msg) {
        Show(context, msg, true);
    }

    public static void ShowShort(final Context context, final String msg) {
        Show(context, msg, false);
    }

    private static void showToast(Context context, String msg, boolean longTime) {
        Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
