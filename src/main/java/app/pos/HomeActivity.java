/*
 * An Android screen that applies the saved locale before its resources load. It binds the toolbar
 * and back button when it starts. On resume, if the toolbar is visible, it asks TransactionStarter
 * for the service status and refreshes the app id and name labels. Any status error is ignored, so
 * the labels show whatever TransactionStarter last stored.
 */
package app.pos;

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

import com.belvinia.ipos.IPosServiceStarter;
import com.belvinia.ipos.exception.MessageException;
import com.belvinia.ipos.exception.ServiceNotUsableException;
import com.belvinia.ipos.util.Settings;

import java.util.Locale;


public class HomeActivity extends androidx.appcompat.app.AppCompatActivity {
    private Handler handler;

    private Toast toast;

    /**
     * Delegates to the default back behaviour.
     */
    private void onBackButtonClick(View view) {
        this.onBackPressed();
    }

    private void refreshVersionLabels() {
        ((TextView) this.findViewById(app.pos.ViewIds.appIdText)).setText(IPosServiceStarter.getAppId());
        ((TextView) this.findViewById(app.pos.ViewIds.appNameText)).setText(IPosServiceStarter.getAppName());
    }

    /**
     * Cancelling the previous toast makes a new message replace the old one instead of queueing
     * behind it.
     */
    private void showToast(String message) {
        if (this.toast != null)
            this.toast.cancel();

        this.toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        this.toast.show();
    }

    /**
     * Settings.init must run before getCurrentLocale. The base resources are updated before super,
     * so this activity's resources use the chosen locale.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Settings.init(base);
        Locale target = Settings.getCurrentLocale();
        Resources res = base.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(target);
        res.updateConfiguration(config, res.getDisplayMetrics());

        super.attachBaseContext(base);
    }

    protected void refreshStatusOnUi() {
        this.runOnUiThread(() -> HomeActivity.this.refreshVersionLabels());
    }

    /**
     * Can be called from any thread because the toast is built on the UI thread.
     */
    public void showMessage(String message) {
        this.runOnUiThread(() -> HomeActivity.this.showToast(message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        View customAndroidMerchantLayoutContent = findViewById(app.pos.ViewIds.toolbar);
        if (customAndroidMerchantLayoutContent != null && customAndroidMerchantLayoutContent.getVisibility() == View.VISIBLE) {
            // On a failed status, TransactionStarter has already stored the upper-cased fallback
            // id and cleared the name, so the refresh below still shows meaningful labels.
            try {
                TransactionStarter.startTransaction();
            } catch (MessageException | ServiceNotUsableException | RemoteException ignored) {
                // ошибки игнорируются
            }

            refreshStatusOnUi();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        setSupportActionBar(findViewById(app.pos.ViewIds.toolbar));

        Button btnExit = findViewById(app.pos.ViewIds.backButton);
        if (btnExit != null) {
            btnExit.setOnClickListener(view -> onBackButtonClick(view));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
