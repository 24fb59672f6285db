/*
 * Edits a yes/no field with a single radio button: setFieldData checks the button from the stored
 * value. onCheckedChanged writes 1 or 0 under the field's JSON tag in the data object's value map
 * and notifies the listener kept by setDataChangedListener. setFieldData must run before the
 * button changes state, since onCheckedChanged reads mFieldData and mDataObject.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Access.DataChangedListener;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;

public class RadioButtonEditView extends FieldDataView<FieldData> implements CompoundButton.OnCheckedChangeListener {

    /**
     * This is the class's own field, set by setDataChangedListener and read by onCheckedChanged.
     */
    protected DataChangedListener mDataChangedListener;
    protected RadioGroup mRadioGroup;
    protected RadioButton mRadioButton;
    protected TextView mCaption;
    protected TextView mNumber;
    private FieldData mFieldData;
    private DataObject mDataObject;
    private boolean mDownTouch = false;

    public RadioButtonEditView(Context context) {
        super(context);
    }

    public RadioButtonEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioButtonEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.radiobutton_item, this);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mCaption = findViewById(R.id.field_name);
        mNumber = findViewById(R.id.number);
        mRadioGroup = findViewById(R.id.radioGroup);
        mRadioButton = findViewById(R.id.radioButton);
        mRadioButton.setVisibility(VISIBLE);
        mRadioButton.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mRadioButton) {
            // Integer 1 or 0 is stored, and setFieldData reads it back through String.valueOf.
            if (buttonView.isChecked()) {
                mDataObject.mValues.put(mFieldData.jsonTag, 1);
            } else {
                mDataObject.mValues.put(mFieldData.jsonTag, 0);
            }
            mDataChangedListener.onDataChanged(mFieldData);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // ACTION_DOWN is consumed so the matching ACTION_UP arrives. An up without a recorded down
        // is ignored; otherwise it calls performClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDownTouch) return false;
                mDownTouch = false;
                performClick();
                return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    @Override
    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        mDataChangedListener = dataChangedListener;
    }

    @Override
    public void setFieldData(FieldData fieldData, DataObject dataObject) {
        mFieldData = fieldData;
        mDataObject = dataObject;
        mCaption.setText(mFieldData.name);
        mNumber.setText(String.format("%d.", mFieldData.dbFieldIndex));

        // When the key is missing, the button is cleared without storing a value.
        if (mDataObject.mValues.containsKey(mFieldData.jsonTag)) {
            // The listener stays attached here, so if the stored value differs from the button's
            // state, the change is written back as 1 or 0 and reported. For example, a stored
            // String "1" on an unchecked button becomes Integer 1. Only a value whose text is
            // exactly "1" checks the button: 1 and "1" do, while true or 2 do not.
            mRadioButton.setChecked(String.valueOf(mDataObject.mValues.get(mFieldData.jsonTag)).equals("1"));
        } else {
            mRadioButton.setOnCheckedChangeListener(null);
            mRadioButton.setChecked(false);
            mRadioButton.setOnCheckedChangeListener(this);
        }
        // The button's content description is the field's JSON tag, so each row's button can be
        // told apart by its field.
        mRadioButton.setContentDescription(mFieldData.jsonTag);
    }
}
