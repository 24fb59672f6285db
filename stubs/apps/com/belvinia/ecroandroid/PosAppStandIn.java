// Installs the stand-in of the point-of-sale app ("miniPOS") under Robolectric: its two content providers, as a device with miniPOS has them.
package com.belvinia.ecroandroid;

import com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider;
import com.belvinia.ecroandroid.Data.ContentProviders.LayoutProvider;

import org.robolectric.Robolectric;

public class PosAppStandIn {
    /**
     * Registers both providers under miniPOS's authorities. The configuration starts from the shipped
     * minipos.json at each call; layouts and images live in the app's files dir (miniPOS/).
     */
    public static void install() {
        Robolectric.buildContentProvider(ConfDataContentProvider.class).create(ConfDataContentProvider.AUTHORITY);
        Robolectric.buildContentProvider(LayoutProvider.class).create(LayoutProvider.AUTHORITY);
    }
}
