package com.belvinia.chdcondataprovider.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public abstract class ActivityBase extends AppCompatActivity {
}
