/*
 * Renders one record of a multi-record list as a fixed-width row: inflateView sizes the row from
 * the screen width. setDataObject fills in the record's primary key, its "name" value and a
 * one-line summary of its other fields. The summary's width limit comes from mDescriptionWidth, so
 * inflateView must run first. inflateView also needs the context to be an Activity, since it casts
 * it to reach the window manager.
 */
package com.belvinia.chdcondataprovider.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;

public class MultiRecordItemTextView extends DataObjectView<MultiRecordDataObject> {
    protected TextView mNumber;
    protected TextView mName;
    protected TextView mDescription;
    protected TextView mSeparator;
    private int mDescriptionWidth;

    public MultiRecordItemTextView(Context context) {
        super(context);
    }

    public MultiRecordItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiRecordItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics testMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(testMetrics);


        View v = inflater.inflate(R.layout.multirecord_text_row_item, this);
        // Tablets get a quarter of the screen width and other devices half: a 1080-pixel-wide
        // screen gives 540 pixels on a phone and 270 on a tablet.
        mDescriptionWidth = context.getResources().getBoolean(R.bool.isTablet) ? testMetrics.widthPixels / 4 : testMetrics.widthPixels / 2;
        v.setLayoutParams(new RecyclerView.LayoutParams(mDescriptionWidth, RecyclerView.LayoutParams.WRAP_CONTENT));
        mNumber = findViewById(R.id.number);
        mSeparator = findViewById(R.id.separator);
        mName = findViewById(R.id.name);
        mDescription = findViewById(R.id.description);
    }

    @Override
    public void setDataObject(MultiRecordDataObject dataObject) {
        mNumber.setText(String.valueOf(dataObject.getPrimaryKey()));
        if (dataObject.mValues.containsKey("name"))
            mName.setText(dataObject.mValues.get("name").toString());
        else
            mName.setText("");

        // The separator shows only when a name is present, so a record without a name shows just
        // its key.
        mSeparator.setVisibility(mName.getText().length() > 0 ? VISIBLE : GONE);

        setContentDescription(dataObject.getPrimaryKey() + "_" + mName.getText());

        StringBuilder description = new StringBuilder();
//      Starts from index 1, skipping the first field.
        for (int k = 1; k < dataObject.mFields.size(); k++) {
            FieldData field = dataObject.mFields.valueAt(k);
            // The name is already shown above, and password fields are kept out of the summary.
            if (!TextUtils.equals(field.jsonTag, "name")
                    && field.getType() != FieldType.FieldType_Password.value()
                    && field.getType() != FieldType.FieldType_PasswordText.value()) {
                Object value = dataObject.mValues.get(field.jsonTag);
                if (value != null && !value.toString().isEmpty()) {

                    String addLine = field.name + ": " + value.toString() + " ";
                    String tempDescription = description.toString() + addLine;

//                    Stop once the text would be wider than the row width minus twice margin_small.
                    Rect textBounds = new Rect();
                    mDescription.getPaint().getTextBounds(tempDescription, 0, tempDescription.length(), textBounds);
                    // The loop stops at the first entry that would overflow, measured with the
                    // description view's paint. For example, a 540-pixel row with a margin_small
                    // of 8 pixels gives a limit of 524. The first entry appended is kept however
                    // long it is, since the check needs a non-empty description. Fields after the
                    // break are not tried, even if they are shorter.
                    if (description.length() > 0 && textBounds.width() > mDescriptionWidth - getResources().getDimensionPixelSize(R.dimen.margin_small) * 2)
                        break;

                    description.append(addLine);
                }
            }
        }
        mDescription.setText(description.toString());
    }
}
