// Installs the stand-in of the point-of-sale app ("miniPOS") under Robolectric: its two content providers, as a device with miniPOS has them.
package com.belvinia.ecroandroid;

import com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider;
import com.belvinia.ecroandroid.Data.ContentProviders.LayoutProvider;

import org.robolectric.Robolectric;

public class PosAppStandIn {
    /**
     * Registers both providers under miniPOS's authorities; each call starts from the shipped data.
     */
    public static void install() {
        Robolectric.buildContentProvider(ConfDataContentProvider.class).create(ConfDataContentProvider.AUTHORITY);
        Robolectric.buildContentProvider(LayoutProvider.class).create(LayoutProvider.AUTHORITY);
    }
}
