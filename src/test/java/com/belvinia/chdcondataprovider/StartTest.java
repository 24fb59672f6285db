package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        AppStart.launch(null, true, null).pause().saveInstanceState(saved).stop().destroy();

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        AppStart.idle(activity);

        assertEquals("Configuration Editor", ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        assertTrue(new CoreScreen(activity).sections().contains("Departments"));
    }

    @Test
    public void startWithoutThePointOfSaleAppSaysSo() throws Exception {
        AppStart.launch(null, false, null);

        assertEquals("MiniPOS application not found. Please install it first.", ShadowToast.getTextOfLatestToast());
    }
}
