package com.belvinia.chdcondataprovider.common.decorators;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider line between the rows of a list, horizontal or vertical.
 */
public class DividerItemDecorator extends DividerItemDecoration {
    public DividerItemDecorator(Context context, int orientation) {
        super(context, orientation);
    }
}
