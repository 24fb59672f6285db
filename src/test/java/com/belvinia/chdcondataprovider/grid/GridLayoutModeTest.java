package com.belvinia.chdcondataprovider.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.AppStart;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;
import com.belvinia.ecroandroid.PosAppStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GridLayoutModeTest {
    private ActivityController<GridHostActivity> controller;

    private GridHostActivity openLayoutMode(boolean posApp) {
        if (posApp)
            PosAppStandIn.install();
        controller = Robolectric.buildActivity(GridHostActivity.class).setup();
        GridHostActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.Layout_Mode);
        AppStart.idle();
        return activity;
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    @Test
    public void layoutModeShowsLayoutOne() {
        GridHostActivity activity = openLayoutMode(true);
        RecyclerView grid = activity.findViewById(R.id.grid_recycler_view);
        assertEquals(1, GridLayoutsManagerEdit.getInstance().getCurrentLayoutId());
        String text = AppStart.screenText(activity);
        assertTrue(text, text.contains("Groceries"));
        assertTrue(text, text.contains("Operator display"));
        assertEquals(GridLayoutsManagerEdit.getInstance().getCurrentLayoutSize().getWidth() * 0 + 
                grid.getAdapter().getItemCount(), grid.getChildCount());
    }
}
