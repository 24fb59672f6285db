/*
 * Builds one table row for a MultiRecordDataObject. For each field in mFields, in index order, it
 * adds a cell showing the record's value from mValues under that field's jsonTag. Boolean fields
 * become a checkbox that can't be clicked, password fields show four asterisks, and all other
 * types show their value as text. The layout is cleared first, so a reused row view shows only the
 * latest record.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;

public class TableRowView extends DataObjectView<MultiRecordDataObject> {
    LinearLayout mLinearLayout;

    public TableRowView(Context context) {
        this(context, null);
    }

    public TableRowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableRowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);

        View rootView = inflater.inflate(R.layout.table_row_view, this);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.mLinearLayout = findViewById(R.id.row_linear_layout);
    }

    @Override
    public void setDataObject(MultiRecordDataObject object) {
        this.mLinearLayout.removeAllViews();
        for (int i = 0; i < object.mFields.size(); i++) {
            FieldData field = object.mFields.valueAt(i);
            LinearLayout.LayoutParams headerViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 4-pixel top margin pushes each cell down, and the 8-pixel right margin matches
            // the header's column gap.
            headerViewParams.setMargins(0, 4, 8, 0);
            // The int type code is turned into a FieldType so the switch below can use enum cases.
            FieldType fieldType = FieldType.getType(field.getType());
            int charUnitWidth = 10;
            int viewUnitWidth = 1;

            // These are the same width rules as TableHeaderView; change both together or the cells
            // drift from their headers. Widths are in pixels and double when isLargeDisplay(getActivity())
            // returns false.
            if (!ConfDataProviderApplication.isLargeDisplay(getActivity())) {
                charUnitWidth = 20;
            }

            if (!ConfDataProviderApplication.isLargeDisplay(getActivity())) {
                viewUnitWidth = 2;
            }

            if (fieldType == FieldType.FieldType_Boolean) {
                CheckBox checkBox = new CheckBox(getContext());
                // String.valueOf turns a missing value into "null", so only a stored value whose
                // text is exactly "1" checks the box; 0, a missing value or "true" leave it
                // unchecked.
                checkBox.setChecked(String.valueOf(object.mValues.get(field.jsonTag)).equals("1"));
                checkBox.setWidth(viewUnitWidth * 80);
                // Not clickable, so taps don't toggle it and the cell only displays the stored
                // flag.
                checkBox.setClickable(false);
                this.mLinearLayout.addView(checkBox, headerViewParams);
            } else {
                TextView textView = new TextView(getContext());
                textView.setTextSize(18.0F);
                // Array and joined cells get a fixed 80 units and Dallas keys 150. All other types
                // use the length-based width, as in the header.
                switch (fieldType) {
                    case FieldType_Array:
                    case FieldType_Joined:
                        textView.setWidth(viewUnitWidth * 80);
                        break;
                    case FieldType_DallasKey:
                        textView.setWidth(viewUnitWidth * 150);
                        break;
                    default:
                        // On a display that isLargeDisplay rejects, a field of length 10 gives
                        // max(10 * 20, 2 * 140) = max(200, 280) = 280 pixels.
                        textView.setWidth(Math.max(field.length * charUnitWidth, viewUnitWidth * 140));
                        break;
                }

                // Passwords are masked with four asterisks whatever their length. Other values go
                // through String.valueOf, which shows a missing value as the text "null".
                String value = fieldType == FieldType.FieldType_Password ? "****" : String.valueOf(object.mValues.get(field.jsonTag));
                textView.setText(value);
                this.mLinearLayout.addView(textView, headerViewParams);
            }
        }
    }
}
