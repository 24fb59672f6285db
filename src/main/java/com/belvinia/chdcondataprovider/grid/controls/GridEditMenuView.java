/*
 * Shows one grid edit-menu entry as a single name label for use as a RecyclerView item. Every
 * constructor inflates the grid_menu_view layout into this view and keeps its name TextView.
 * setDataObject then fills that label from the object's name and value. The object must also be a
 * NameValueDataObject, and it is kept so getDataObject can return it later.
 */
package com.belvinia.chdcondataprovider.grid.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

public class GridEditMenuView extends DataObjectView<MultiRecordDataObject> {
    private TextView mNameView;
    private MultiRecordDataObject mDataObject;

    public GridEditMenuView(Context context) {
        super(context);

        inflateView(context);
    }

    public GridEditMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);
    }

    public GridEditMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateView(context);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to it.
        final View view = inflater.inflate(R.layout.grid_menu_view, this);
        // Full width and wrap-content height are set as RecyclerView layout params, so the view
        // lays out as a list row.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mNameView = this.findViewById(R.id.menu_name_view);
    }

    @Override
    public void setDataObject(MultiRecordDataObject dataObject) {
        mDataObject = dataObject;
        // The object must also implement NameValueDataObject, or this cast throws
        // ClassCastException.
        NameValueDataObject nvpObject = (NameValueDataObject) dataObject;

        mNameView.setText(nvpObject.getName());
        // The label is bold only when the value equals 6; every other value uses the normal style.
        mNameView.setTypeface(null, nvpObject.getValue() == 6 ? Typeface.BOLD : Typeface.NORMAL);
        // The content description carries the value, so a value of 3 gives "keyboard_menu_3".
        mNameView.setContentDescription("keyboard_menu_" + nvpObject.getValue());
    }

    @Override
    public MultiRecordDataObject getDataObject() {
        return mDataObject;
    }
}
