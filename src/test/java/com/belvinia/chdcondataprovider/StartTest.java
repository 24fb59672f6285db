/*
 * Checks the start of MainActivity: its title and section list when the point-of-sale provider is
 * present, a restart from a saved state, and the toasts shown when the provider is absent or its
 * database is not loaded. NotLoadedPosApp subclasses the app's ConfDataContentProvider, skips its
 * onCreate work and records each cursor it returns for the sections query, so the test can check
 * the activity closed it.
 */
package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheSectionsOfThePointOfSaleApp() throws Exception {
        Activity activity = AppStart.launch(null, true, null).get();

        assertEquals("Configuration Editor", ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        assertTrue(AppStart.screenText(activity).contains("Departments"));
    }

    @Test
    public void startFromAStateSavedWithoutAConfigurationChangeShowsTheSections() throws Exception {
        Bundle saved = new Bundle();
        // The state is saved in pause-then-stop order and the activity destroyed without a
        // configuration change, so the new activity rebuilds from the bundle alone.
        AppStart.launch(null, true, null).pause().saveInstanceState(saved).stop().destroy();

        // setup(saved) runs create through resume with the saved bundle.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        AppStart.idle(activity);

        assertEquals("Configuration Editor", ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        assertTrue(new CoreScreen(activity).sections().contains("Departments"));
    }

    /** The point-of-sale app with its database not loaded; it keeps its replies to the sections query. */
    public static class NotLoadedPosApp extends ConfDataContentProvider {
        /**
         * Static, so the test can read the replies without holding the provider instance.
         */
        static final List<Cursor> sectionReplies = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Skips ConfDataContentProvider.onCreate entirely while still reporting the provider
            // as created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The parent's reply is returned unchanged; only replies for the sections path are
            // recorded.
            Cursor reply = super.query(uri, projection, selection, args, order);
            if ("sections".equals(uri.getLastPathSegment()))
                sectionReplies.add(reply);
            return reply;
        }
    }

    @Test
    public void startWithTheDatabaseNotLoadedSaysSoAndClosesTheReply() throws Exception {
        // Registered under the app's authority before launch; the false flag below keeps AppStart
        // from providing the point-of-sale app itself.
        Robolectric.buildContentProvider(NotLoadedPosApp.class).create(ConfDataContentProvider.AUTHORITY);
        AppStart.launch(null, false, null);

        assertEquals("ECRO DB not loaded. Please start miniPOS first.", ShadowToast.getTextOfLatestToast());
        // The first sections reply must be closed after the activity reads it, even though the
        // database is not loaded.
        assertTrue(NotLoadedPosApp.sectionReplies.get(0).isClosed());
    }

    @Test
    public void startWithoutThePointOfSaleAppSaysSo() throws Exception {
        // With false and no provider registered, the app finds no point-of-sale app and says so.
        AppStart.launch(null, false, null);

        assertEquals("MiniPOS application not found. Please install it first.", ShadowToast.getTextOfLatestToast());
    }
}
