/*
 * Builds the header row of a table: one white 18sp label per field of a MultiRecordDataObject,
 * added to header_linear_layout from table_header_item in mFields index order. setDataObject picks
 * each column's pixel width from the field's type and length. Only the field definitions are read
 * here; the record's values are not used.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;

public class TableHeaderView extends DataObjectView<MultiRecordDataObject> {
    /**
     * Container for the labels, set by inflateView; setDataObject fills it, so inflateView has to
     * have run first.
     */
    LinearLayout mLinearLayout;

    public TableHeaderView(Context context) {
        // The shorter constructors chain to the three-argument one, so every construction goes
        // through a single super call.
        this(context, null);
    }

    public TableHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);

        View rootView = inflater.inflate(R.layout.table_header_item, this);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.mLinearLayout = findViewById(R.id.header_linear_layout);
    }

    @Override
    public void setDataObject(MultiRecordDataObject object) {
        // The layout is cleared first, so each call leaves exactly one full set of columns.
        this.mLinearLayout.removeAllViews();
        // Fields are read by index with valueAt, so columns follow the collection's index order,
        // the same order TableRowView walks.
        for (int i = 0; i < object.mFields.size(); i++) {
            FieldData field = object.mFields.valueAt(i);
            LinearLayout.LayoutParams headerViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 8-pixel right margin separates the columns; the row cells use the same right
            // margin.
            headerViewParams.setMargins(0, 0, 8, 0);
            TextView textView = new TextView(getContext());
            textView.setTextSize(18.0F);
            textView.setTextColor(Color.WHITE);
            // Column widths are in pixels and double when isLargeDisplay(getActivity()) returns false.
            // TableRowView uses the same rules, so header and cell columns line up only while the
            // two stay in sync.
            int charUnitWidth = 10;

            if (!ConfDataProviderApplication.isLargeDisplay(getActivity())) {
                charUnitWidth = 20;
            }

            // viewUnitWidth scales the fixed widths below, so 80, 140 and 150 pixels become 160,
            // 280 and 300 on a display that isLargeDisplay rejects.
            int viewUnitWidth = 1;
            if (!ConfDataProviderApplication.isLargeDisplay(getActivity()))
                viewUnitWidth = 2;

            // Boolean, joined and array columns get a fixed 80 units whatever the field's length.
            if (field.getType() == FieldType.FieldType_Boolean.value() ||
                field.getType() == FieldType.FieldType_Joined.value() ||
                field.getType() == FieldType.FieldType_Array.value()) {
                textView.setWidth(viewUnitWidth * 80);
            } else if (field.getType() != FieldType.FieldType_Number.value() &&
                       field.getType() != FieldType.FieldType_JoinedLarge.value() &&
                       field.getType() != FieldType.FieldType_String.value() &&
                       field.getType() != FieldType.FieldType_Password.value()) {
                // Types outside the listed groups land here: Dallas keys get a fixed 150 units,
                // and any other type is sized like the text types.
                if (field.getType() == FieldType.FieldType_DallasKey.value()) {
                    textView.setWidth(viewUnitWidth * 150);
                } else {
                    textView.setWidth(Math.max(field.length * charUnitWidth, viewUnitWidth * 140));
                }
            } else {
                // The width is length times charUnitWidth, but never under 140 units. On a large
                // display a 20-character field gives max(200, 140) = 200 pixels, and a 5-character
                // field gives max(50, 140) = 140.
                textView.setWidth(Math.max(field.length * charUnitWidth, viewUnitWidth * 140));
            }

            textView.setText(field.name);
            this.mLinearLayout.addView(textView, headerViewParams);
        }
    }
}
