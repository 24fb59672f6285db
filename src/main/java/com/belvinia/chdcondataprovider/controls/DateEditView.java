/*
 * Shows one date field as a numbered, captioned row with an edit box, and stores validated text in
 * the data object under the field's JSON tag. setFieldData binds the field, fills the box from the
 * stored value, and attaches the validator and the click handler; it must run before any click or
 * text event. A tap on the edit box opens a date picker. The chosen date is only written into the
 * box as yyyy.MM.dd, and storing it and notifying the base class listener are left to the
 * validator through onTextIsValid.
 */
package com.belvinia.chdcondataprovider.controls;

import com.belvinia.androidlib.text.EditTextValidator;
import com.belvinia.androidlib.text.TextIsValidListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.DatePickerFragment;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.common.helpers.MaskedInputHelper;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DateEditView extends FieldDataView<FieldData> implements TextIsValidListener, DatePickerFragment.DateSelectedListener, View.OnClickListener {
    protected EditText mEditText;
    protected TextView mCaption;
    protected TextView mNumber;
    /**
     * Set by a touch down and cleared by the following up, so an up is handled only after this
     * view took the down.
     */
    private boolean mDownTouch;
    private DataObject mDataObject;
    private FieldData mFieldData;


    public DateEditView(Context context) {
        super(context);
    }

    public DateEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dateedit_selection_item, this);
        root.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCaption = findViewById(R.id.field_name);
        mNumber = findViewById(R.id.number);
        mEditText = findViewById(R.id.field_date);
    }

    @Override
    public void onClick(View view) {
        if (view != mEditText)
            return;

        // A new picker is created for each tap. If the box text does not parse as yyyy.MM.dd, as
        // with empty text, the exception is only logged and setSelectedDate is skipped.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(this);
        // Locale.US keeps the digits and separators in the same form that onDateSet writes.
        DateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        try {
            Date currentDate = formatter.parse(mEditText.getText().toString());
            newFragment.setSelectedDate(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getActivity returns null when no FragmentActivity wraps the context, so the row must
        // live inside one.
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }


    @Override
    public void onDateSet(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar takes a zero-based month, so month 0 is written as 01 in the MM part; the time
        // of day is left as it is but is not formatted.
        c.set(year, month, day);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        String dateSet = format.format(c.getTime());
        mEditText.setText(dateSet);
    }

    @Override
    public void onTextIsValid(String replacement) {
        // The text is stored as given, with no date parsing, and the listener set on the base
        // class must already be present.
        mDataObject.mValues.put(mFieldData.jsonTag, replacement);

        mDataChangedListener.onDataChanged(mFieldData);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownTouch = true;

                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!mDownTouch)
                    return false;

                mDownTouch = false;

                // This runs the row's own click handling; it does not open the picker, which opens
                // only for clicks on the edit box.
                performClick();

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean performClick() {

        super.performClick();

        return true;
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void setFieldData(FieldData item, DataObject data) {
        mDataObject = data;
        mFieldData = item;
        mCaption.setText(mFieldData.name);
        mNumber.setText(String.format("%d.", mFieldData.dbFieldIndex));
        mEditText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE | InputType.TYPE_CLASS_DATETIME);
        // The stored value is shown before the validator is added, so it is not reported back
        // as a change.
        mEditText.setText(Objects.toString(mDataObject.mValues.get(mFieldData.jsonTag), ""));
        // Created after the stored text is set, so loading the row does not count as an edit;
        // results arrive in onTextIsValid.
        EditTextValidator validator = new EditTextValidator(mEditText, 1, mFieldData.length);
        validator.setTextIsValidListener(this);
        String mask = mFieldData.entryMask;
        // Filters are always replaced, so a mask from a field this row showed before does not
        // carry over.
        if (mask != null)
            mEditText.setFilters(new InputFilter[]{MaskedInputHelper.getMaskedInputFilter(mask)});
        else
            mEditText.setFilters(new InputFilter[0]);

        mEditText.setOnClickListener(this);
    }
}
