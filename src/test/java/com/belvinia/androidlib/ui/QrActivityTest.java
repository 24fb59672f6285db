/*
 * Checks that QrActivity, started with a title, QR data, a visible OK button and a listener passed
 * as an intent extra, draws the code and reports one OK tap to that listener. The activity is
 * recreated before any check, so the listener must still be reached from the recreated instance.
 */
package com.belvinia.androidlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {
    @Test
    public void showsTheCodeAndReportsOk() {
        // The callbacks append to this list, so the final assertion also shows that cancel and
        // abort never fired.
        List<String> results = new ArrayList<>();
        QrActivityListener listener = new QrActivityListener(new QrActivityListener.Listener() {
            public void onQrOk() { results.add("ok"); }
            public void onQrCancelledByTouch() { results.add("cancel"); }
            public void onQrAbort() { results.add("abort"); }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrActivity.class)
                .putExtra("QrTitleStr", "Pay")
                .putExtra("QrDataStr", "https://example.invalid/pay?id=42")
                .putExtra("ButtonOkVisible", true)
                .putExtra("QrActivityListener", listener);
        ActivityController<QrActivity> controller = Robolectric.buildActivity(QrActivity.class, intent).setup();
        // Recreation rebuilds the activity from the same intent and saved state, so the views and
        // the listener checked below belong to the new instance.
        controller.recreate();
        QrActivity activity = controller.get();

        ImageView image = activity.findViewById(resources.R.id.qr_image);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(resources.R.id.button_cancel).getVisibility());
        assertTrue(activity.findViewById(resources.R.id.button_ok).performClick());
        assertTrue(activity.isFinishing());
        // Tearing the activity down and draining the main looper runs any callback posted on the
        // way out; the list must still hold only "ok", so destroying after OK reports nothing
        // more.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ok"), results);
    }
}
