/*
 * Edits a text or number field that is active only while its radio button is checked: setFieldData
 * fills the text box and sets the button from the stored value. onTextIsValid stores valid text
 * while the button is checked. onCheckedChanged stores the current text on checking and clears the
 * box otherwise. Values go into the data object's value map under the field's JSON tag, followed
 * by a call to the listener set through setDataChangedListener. setFieldData must run first, since
 * both callbacks use mFieldData and mDataObject.
 */
package com.belvinia.chdcondataprovider.controls;

import com.belvinia.androidlib.text.EditTextValidator;
import com.belvinia.androidlib.text.TextIsValidListener;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Access.DataChangedListener;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;

import java.util.Objects;

public class RadioTextEditView extends FieldDataView<FieldData> implements TextIsValidListener, CompoundButton.OnCheckedChangeListener {

    /**
     * This is the class's own listener field, set by setDataChangedListener and used by both
     * callbacks.
     */
    protected DataChangedListener mDataChangedListener;
    protected RadioGroup mRadioGroup;
    protected EditText mEditText;
    protected TextView mCaption;

    protected TextView mNumber;

    private RadioButton mRadioButton;
    private FieldData mFieldData;
    private DataObject mDataObject;
    private boolean mDownTouch = false;


    public RadioTextEditView(Context context) {
        super(context);
    }

    public RadioTextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioTextEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.radiotext_item, this);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mCaption = findViewById(R.id.field_name);
        mNumber = findViewById(R.id.number);
        mRadioGroup = findViewById(R.id.radioGroup);
        mEditText = findViewById(R.id.field_textName);
        mRadioButton = findViewById(R.id.radio_button);
        mRadioButton.setVisibility(VISIBLE);
        mRadioButton.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mRadioButton) {
            String radioButtonValue = mEditText.getText().toString();
            // Checking with text present stores that text. Unchecking, or checking with an empty
            // box, only clears the box and stores nothing, so the value map keeps its last value.
            if (buttonView.isChecked() && !radioButtonValue.isEmpty()) {

                mDataObject.mValues.put(mFieldData.jsonTag, radioButtonValue);
                mDataChangedListener.onDataChanged(mFieldData);
            } else mEditText.setText("");
        }
    }

    @Override
    public void onTextIsValid(String textIsValidData) {
        // The check on the button and on non-empty text means the setText("") from
        // onCheckedChanged is never stored.
        if (mRadioButton.isChecked() && !textIsValidData.isEmpty()) {
            mDataObject.mValues.put(mFieldData.jsonTag, textIsValidData);
            mDataChangedListener.onDataChanged(mFieldData);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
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

        // Either the numeric flag or the Number type gives a number keyboard, and all other fields
        // get plain text.
        if (mFieldData.isNumeric || mFieldData.getType() == FieldType.FieldType_Number.value()) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        mDataObject = dataObject;
        mCaption.setText(mFieldData.name);
        mNumber.setText(String.format("%d.", mFieldData.dbFieldIndex));

        // A stored non-empty text checks the button; a missing or empty value clears both.
        String value = Objects.toString(mDataObject.mValues.get(mFieldData.jsonTag), "");
        mEditText.setText(value);
        // The listener is detached while the button is set, so loading a stored value neither
        // writes it back nor clears the box.
        mRadioButton.setOnCheckedChangeListener(null);
        mRadioButton.setChecked(!value.isEmpty());
        mRadioButton.setOnCheckedChangeListener(this);

        // The validator is created with 1 and the field's length and reports to onTextIsValid. It
        // is attached after the setText above, so the loaded value is not reported through it.
        new EditTextValidator(mEditText, 1, mFieldData.length).setTextIsValidListener(this);
        // Every row's button gets the same fixed content description, while the text box is tagged
        // with the field's JSON tag.
        mRadioButton.setContentDescription("prg_section_select");
        mEditText.setContentDescription(mFieldData.jsonTag);
    }
}
