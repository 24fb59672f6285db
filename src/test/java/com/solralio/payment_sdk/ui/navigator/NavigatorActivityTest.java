/*
 * Tests the navigator panel opened by PosPaymentSettings.openAccessibility. Setup builds
 * NavigatorActivity from the intent that call starts, and each test clicks switches and buttons,
 * then checks both the views and the state string that DeviceServices.navigatorState reads from
 * the SDK's accessibility manager. Every click is followed by one second of main-looper time, so
 * posted updates have run before the checks.
 */
package com.solralio.payment_sdk.ui.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralio.payment_sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import paymentcore.DeviceServices;
import posexample.PosPaymentSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class NavigatorActivityTest {
    private PosPaymentSettings pos;
    private ActivityController<NavigatorActivity> controller;
    private NavigatorActivity panel;

    @Before
    public void openPanel() {
        Activity posActivity = Robolectric.buildActivity(Activity.class).setup().get();
        pos = new PosPaymentSettings(posActivity);
        pos.openAccessibility();
        Intent started = shadowOf(posActivity).getNextStartedActivity();
        assertEquals(NavigatorActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(NavigatorActivity.class, started).setup();
        panel = controller.get();
        idle();
    }

    private void idle() {
        // Advancing one second runs everything posted so far, including delayed updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        panel.findViewById(id).performClick();
        idle();
    }

    private String terminal() {
        // A state string such as "STANDARD", "ASSISTANCE colors voice" or "STANDARD training 3".
        return DeviceServices.navigatorState(pos.sdk.getAccessibilityManager());
    }

    private boolean checked(int id) {
        return ((Switch) panel.findViewById(id)).isChecked();
    }

    private boolean shown(int id) {
        // findViewById may return null when the view belongs to a panel not on screen, so that
        // case counts as not shown.
        View view = panel.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void modesExcludeEachOther() {
        assertEquals("STANDARD", terminal());
        click(R.id.main_accessibility_switch);
        assertEquals("ACCESSIBILITY", terminal());
        assertTrue(checked(R.id.main_accessibility_switch));

        click(R.id.main_assistance_switch);
        assertEquals("ASSISTANCE", terminal());
        assertTrue(checked(R.id.main_assistance_switch));
        assertFalse(checked(R.id.main_accessibility_switch));

        click(R.id.main_assistance_switch);
        assertEquals("STANDARD", terminal());
        assertFalse(checked(R.id.main_assistance_switch));
    }

    @Test
    public void keypadColoursAndAmountVoice() {
        // The colour toggle is offered only in assistance mode; once both toggles are used the
        // state lists colors and voice, and both toggles are disabled.
        click(R.id.main_assistance_switch);
        assertTrue(shown(R.id.main_color_selection_toggle));
        click(R.id.main_color_selection_toggle);
        click(R.id.main_total_amount_toggle);
        assertEquals("ASSISTANCE colors voice", terminal());
        assertFalse(panel.findViewById(R.id.main_color_selection_toggle).isEnabled());
        assertFalse(panel.findViewById(R.id.main_total_amount_toggle).isEnabled());
    }

    @Test
    public void shortTrainingChaptersAndExit() {
        // Opening training shows the chapter list; starting the short training reports "training
        // 0" and relabels its button as started.
        click(R.id.main_training_layout);
        assertTrue(shown(R.id.full_train_recycler_view));

        click(R.id.short_train_row_start_button);
        assertEquals("STANDARD training 0", terminal());
        assertEquals(panel.getString(R.string.started), ((TextView) panel.findViewById(R.id.short_train_row_start_button)).getText().toString());

        RecyclerView chapters = panel.findViewById(R.id.full_train_recycler_view);
        // Six chapters; starting the row at adapter position 2 reports "training 3". The view
        // holder is looked up again after idle, since the row may have been rebound, and the short
        // training button is enabled again.
        assertEquals(6, chapters.getAdapter().getItemCount());
        View edges = chapters.findViewHolderForAdapterPosition(2).itemView;
        edges.findViewById(R.id.full_train_row_start_button).performClick();
        idle();
        assertEquals("STANDARD training 3", terminal());
        View edgesNow = chapters.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(panel.getString(R.string.started), ((TextView) edgesNow.findViewById(R.id.full_train_row_start_button)).getText().toString());
        assertTrue(panel.findViewById(R.id.short_train_row_start_button).isEnabled());

        // Leaving training goes back to STANDARD and the main panel.
        click(R.id.train_exit_button);
        assertEquals("STANDARD", terminal());
        assertTrue(shown(R.id.main_accessibility_switch));
    }

    @Test
    public void trainingStartedOnTheTerminalAfterPauseShowsTraining() {
        // A training started from the SDK side after a pause and resume must still switch the
        // panel to training.
        controller.pause().resume();
        pos.sdk.getAccessibilityManager().startShortTraining();
        idle();
        assertTrue(shown(R.id.full_train_recycler_view));
    }

    @Test
    public void trainingStartedOnTheTerminalAfterBackFromTrainingShowsTraining() {
        // Going back from training to the main panel must not stop a later training start from
        // bringing the training list back.
        click(R.id.main_training_layout);
        panel.onBackPressed();
        idle();
        assertTrue(shown(R.id.main_accessibility_switch));

        pos.sdk.getAccessibilityManager().startShortTraining();
        idle();
        assertTrue(shown(R.id.full_train_recycler_view));
    }

    @Test
    public void helpPanelAndBackKey() {
        // The first back key only closes help; the second finishes the activity.
        click(R.id.main_help_menu_button);
        assertTrue(shown(R.id.on_show_info_layout));
        assertTrue(shown(R.id.help_main_layout));

        panel.onBackPressed();
        idle();
        assertFalse(shown(R.id.on_show_info_layout));
        assertFalse(panel.isFinishing());

        panel.onBackPressed();
        assertTrue(panel.isFinishing());
    }
}
