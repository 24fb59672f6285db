/*
 * Inflates the amount_entry layout in a bare activity, attaches AmountEntryCtrl with currency EUR
 * and a listener that records each callback, then presses keypad keys and checks the shown amount
 * and the recorded calls. Each test builds its own screen. JUnit creates a new instance per test,
 * so calls holds only the current test's callbacks.
 */
package com.belvinia.ipos.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvinia.ipos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.pos.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmountEntryCtrlTest {

    private final List<String> calls = new ArrayList<>();

    private View entryScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View layout = LayoutInflater.from(activity).inflate(R.layout.amount_entry, null);
        // The controller is not kept in a field; after construction it acts only through the
        // layout's views.
        new AmountEntryCtrl(layout, "EUR", new AmountEntryCtrl.IAmountEntryListener() {
            @Override
            public void onFinish(long amount) {
                calls.add("finish " + amount);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        return layout;
    }

    @Test
    public void keypadDigitsBuildTheAmountAndEnterFinishesIt() {
        View layout = entryScreen();
        layout.findViewById(ViewIds.digitKey1).performClick();
        layout.findViewById(ViewIds.digitKey2).performClick();
        // Trace: after 1, 2, digitKey11 and a backspace, the display reads 1,20 and finish
        // receives 120, the amount in minor units.
        layout.findViewById(ViewIds.digitKey11).performClick();
        layout.findViewById(ViewIds.backspaceKey).performClick();
        layout.findViewById(ViewIds.enterKey).performClick();

        assertEquals("1,20", ((TextView) layout.findViewById(R.id.amount_entry_value)).getText().toString());
        assertEquals("[finish 120]", calls.toString());
    }

    @Test
    public void clearEmptiesTheAmountThenCancels() {
        View layout = entryScreen();
        layout.findViewById(ViewIds.digitKey5).performClick();
        // Clear on a non-empty amount empties it without cancelling, and enter on an empty amount
        // records nothing. The second clear, with the amount already empty, produces the single
        // cancel.
        layout.findViewById(ViewIds.clearKey).performClick();
        layout.findViewById(ViewIds.enterKey).performClick();
        layout.findViewById(ViewIds.clearKey).performClick();

        assertEquals("[cancel]", calls.toString());
    }
}
