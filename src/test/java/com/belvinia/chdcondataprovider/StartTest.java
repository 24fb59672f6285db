package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
    public void startWithoutThePointOfSaleAppSaysSo() throws Exception {
        AppStart.launch(null, false, null);

        assertEquals("MiniPOS application not found. Please install it first.", ShadowToast.getTextOfLatestToast());
    }
}
