package com.belvinia.chdcondataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belvinia.ecroandroid.PosAppStandIn;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The menus around the sections: locale and drawer header, modes, languages, exit, storage prompts. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Test
    public void screenTakesThePointOfSaleLocaleAndShowsNameAndVersion() throws Exception {
        RuntimeEnvironment.setQualifiers("fr");
        CoreScreen s = new CoreScreen();

        assertEquals("en", s.activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView title = ((NavigationView) s.activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.app_title);
        assertEquals("Configuration Editor 1.0", title.getText().toString());
    }

    @Test
    public void modesShowTheSectionsOfThatMode() throws Exception {
        CoreScreen s = new CoreScreen();
        s.menu(R.id.S_Mode);

        String sections = s.sections();
        assertTrue(sections.contains("Passwords"));
        assertFalse(sections.contains("Departments"));
        Menu menu = ((Toolbar) s.activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.S_Mode).isChecked());
        assertFalse(menu.findItem(R.id.PRG_Mode).isChecked());
        assertFalse(menu.findItem(R.id.nav_export).isVisible());

        s.menu(R.id.PRG_Mode);
        assertTrue(s.sections().contains("Departments"));
    }

    @Test
    public void languagesSwitchTheData() throws Exception {
        CoreScreen s = new CoreScreen();
        Menu menu = ((Toolbar) s.activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.language_3).isVisible());
        s.menu(R.id.language_2);

        assertTrue(s.sections().contains("Warengruppen"));
        assertTrue(menu.findItem(R.id.language_2).isChecked());
        assertFalse(menu.findItem(R.id.language_1).isChecked());
    }

    @Test
    public void exitIsOfferedOnThePm500AndClosesTheApp() throws Exception {
        Activity plain = AppStart.launch(null, true, null).get();
        assertFalse(((Toolbar) plain.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_exit).isVisible());

        Activity activity = AppStart.launch("PM500", true, null).get();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_exit).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedStorageAccessClosesTheApp() {
        PosAppStandIn.install();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
