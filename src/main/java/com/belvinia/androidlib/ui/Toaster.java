/*
 * Shows a toast from any thread. Show posts the work to the main looper when it is called
 * elsewhere, and showToast then picks the toast class by platform version.
 */
package com.belvinia.androidlib.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

public class Toaster {

    public static void ShowLong(final Context context, final String msg)
    {
        Show(context, msg, true);
    }//ShowLong

    public static void ShowShort(final Context context, final String msg)
    {
        Show(context, msg, false);
    }//ShowShort

    private static void Show(final Context context, final String msg, final boolean longToast)
    {
        // Loopers are compared rather than threads, so a thread with no looper, where myLooper is
        // null, also takes the posting path.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg, longToast);
                }
            });
        } else {
            showToast(context, msg, longToast);
        }
    }//Show

    private static void showToast(Context context, String msg, boolean longToast) {
        // On API level 25 only an Activity context gets a toast, made through ToastCompat, whose
        // bad-token callback cancels the toast and logs. Any other context shows nothing on that
        // version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            if (context instanceof Activity) {
                ToastCompat.makeText(context, msg, longToast?Toast.LENGTH_LONG:Toast.LENGTH_SHORT)
                        .setBadTokenListener(toast -> {
                            toast.cancel();
                            Log.d("Toaster", "Bad token");
                        })
                        .show();
            }
        }else {
            // On every other version a null context simply shows nothing.
            if (context != null)
                Toast.makeText(context, msg, longToast?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
        }
    }
}
