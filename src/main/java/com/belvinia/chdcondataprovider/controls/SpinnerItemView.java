/*
 * A spinner item whose content is a single TextView inflated from spinner_selection_text. Data
 * objects are shown by their toString text.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

/**
 * One name/value item of a spinner or suggestion list, shown as "value - name".
 */
public class SpinnerItemView extends MultiRecordSpinnerItemView {
    /**
     * Set by inflateView. setText and setDataObject depend on it having run first.
     */
    private TextView mTextView;

    public SpinnerItemView(Context context) {
        super(context);
    }

    public SpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so inflate returns the TextView itself, which the cast needs,
        // rather than this parent. addView then attaches it.
        mTextView = (TextView) inflater.inflate(R.layout.spinner_selection_text, this, false);
        addView(mTextView);
    }

    @Override
    public void setDataObject(NameValueDataObject dataObject) {
        setText(dataObject.toString());
    }

    @Override
    public void setText(String text) {
        mTextView.setText(text);
    }
}
