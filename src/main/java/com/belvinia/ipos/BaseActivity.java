package com.belvinia.ipos;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belvinia.ipos.exception.MessageException;
import com.belvinia.ipos.exception.ServiceNotUsableException;
import com.belvinia.ipos.util.Settings;

import java.util.Locale;

/**
 * Base Activity
 *
 * Contains methods that needs to be used in every activity
 * and methods that are related with PoseidronIPos Service
 *
 * All Activity classes must extend BaseActivity for this to work
 */

public class BaseActivity extends AppCompatActivity
{
    private Handler handler;
    private Runnable intervalAction;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and used by the interval and by onStop, so it must exist before onStart
        // runs.
        handler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();

        /* init toolbar and cancel button */
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initCancelButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* if current content has toolbar then update terminalTitle */
        View tb = findViewById(R.id.toolbar);
        // Refreshes only when the toolbar is shown. Failures are ignored, and the title then shows
        // whatever values are stored.
        if(tb != null && tb.getVisibility() == View.VISIBLE) {
            try {
            /* ensure Poseidron is up to date */
                PoseidronAPI.getAppInfo();
            } catch (MessageException | ServiceNotUsableException | RemoteException ignored) {
            }
            setToolbarTitle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the repeating interval while the activity is hidden. intervalAction is kept.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied before super.attachBaseContext, so resources loaded afterwards use
        // the saved locale.
        Locale locale = Settings.getCurrentLocale();
        Resources res = newBase.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        super.attachBaseContext(newBase);
    }

    public void onServiceReconnect() {
        if(intervalAction != null) {
            // After a reconnect the interval resumes after a one-second delay, not immediately.
            runIntervalInBackground(intervalAction, false);
        }
        setToolbarTitle();
    }

    public  void onServiceDisconnect() {
        // Stops the interval while the service is gone. The action is kept so onServiceReconnect
        // can restart it.
        handler.removeCallbacksAndMessages(null);
        setToolbarTitle();
    }

    /**
     * Set TextView contents for Toolbar
     */
    protected  void setToolbarTitle() {

        // May be called from service callbacks, so the views are updated on the UI thread.
        runOnUiThread(() -> {
            ((TextView) findViewById(R.id.tb_merchant_name)).setText(IPosServiceStarter.getAppId());
            ((TextView) findViewById(R.id.tb_merchant_address)).setText(IPosServiceStarter.getAppName());
        });
    }

    /**
     * Each run reposts itself 1000 ms after it finishes, so the period is the action's run time
     * plus one second. Only removing the handler's callbacks ends the chain, and each call to the
     * public overload starts another chain.
     */
    private void runIntervalInBackground(Runnable action, boolean initialLaunch) {
        Runnable act = () -> {
            action.run();
            runIntervalInBackground(action, false);
        };
        if(initialLaunch) {
            handler.post(act);
        } else {
            handler.postDelayed(act, 1000);
        }
    }

    /**
     *
     * Runs the action now and then repeats it every second
     *
     * @param runIntervalAction Runnable to run every second
     */
    protected void runIntervalInBackground(Runnable runIntervalAction) {
        this.intervalAction = runIntervalAction;
        runIntervalInBackground(runIntervalAction, true);
    }

    /**
     *
     * Sets the click listener of the Cancel button, if present
     */
    private void initCancelButton() {
        Button cancel = findViewById(R.id.base_cancel_button);
        if(cancel == null) {
            return;
        }
        cancel.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Shows a message on screen, replacing the previous one
     *
     * @param msg Message that will be shown on screen
     */
    public void showToast(String msg) {
        runOnUiThread(() -> {
            // The previous toast is cancelled so that messages replace each other instead of
            // queuing.
            if(toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.show();
        });
    }
}
