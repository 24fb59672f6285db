/*
 * Hosts the device display configuration screen. It reads a discovery flag from the launching
 * intent, inflates the activity layout, and on first creation puts a configuration fragment, built
 * with that flag and the shared payment SDK, into the container.
 */
package com.solralio.payment_sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.solralio.payment_sdk.PsdkBaseActivity;
import com.solralio.payment_sdk.R;
import com.solralio.payment_sdk.ui.displayconfiguration.PsdkDisplayConfigurationFragment;

public class PsdkConfigurationActivity extends PsdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent startIntent = getIntent();
        // A missing extra yields false.
        final boolean startDiscovery = startIntent.getBooleanExtra("EXTRA_START_DISCOVERY", false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_configuration_activity);

        // only add the fragment on first creation, not when restoring state
        if (savedInstanceState == null) {
            // The extra is read again with the earlier value as its default, so both reads give
            // the same result.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container,
                            PsdkDisplayConfigurationFragment.newInstance(getIntent().getBooleanExtra("EXTRA_START_DISCOVERY", startDiscovery), PsdkBaseActivity.getPaymentSdk(), null))
                    .commit();
        }
    }
}
