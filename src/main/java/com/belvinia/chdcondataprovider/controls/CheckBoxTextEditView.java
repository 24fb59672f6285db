/*
 * Shows one field as a row with a caption, a number, a check box and a text box that suggests
 * names from the backup directory, and writes the combined state into the data object's value map
 * under the field's JSON tag. setFieldData must run before any check or text event, because both
 * handlers write through mDataObject and mFieldData. The check box decides what is stored: 0 when
 * unchecked, otherwise the text, or 1 when the text is empty. Only validated text changes notify
 * the data-changed listener.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.androidlib.File.Utils;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.common.helpers.MaskedInputHelper;
import com.belvinia.chdcondataprovider.data.Access.DataChangedListener;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class CheckBoxTextEditView extends FieldDataView<FieldData> implements TextIsValidListener, CompoundButton.OnCheckedChangeListener {
    protected TextView mCaption;
    protected TextView mNumber;
    /**
     * Set by a touch down and cleared by the following up, so an up toggles the box only when this
     * view also took the down.
     */
    private boolean mDownTouch;
    private CheckBox mCheckBox;
    protected AutoCompleteTextView mTextView;
    private FieldData mFieldData;
    private DataObject mDataObject;
    /**
     * Set by this class's setDataChangedListener override and read by onTextIsValid; it is a
     * separate field from the base class field of the same name.
     */
    protected DataChangedListener mDataChangedListener;

    public CheckBoxTextEditView(Context context) {
        super(context);
    }

    public CheckBoxTextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxTextEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.checkbox_text_item, this);
        root.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCaption = findViewById(R.id.field_name);
        mNumber = findViewById(R.id.number);

        // The suggestions are read once, when the row is inflated; setFieldData does not reread
        // them, so backups added later do not appear in an existing row.
        File backupDir = new File(Section.getStringFeature("backupDirPath"));
        ArrayList<File> backupFiles = new ArrayList<>();
        Utils.collectDirsWithFileSuffix(backupDir, ".dat", backupFiles);
        ArrayList<String> items = new ArrayList<>();

        for (int i = 0; i < backupFiles.size(); i++) {
            items.add(backupFiles.get(i).getName());
        }

        // Descending string order, so b.dat is listed before a.dat.
        Collections.sort(items, Collections.reverseOrder());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_selection_text, items);
        mTextView = findViewById(R.id.field_auto_text_view);
        mTextView.setAdapter(adapter);
        // Showing the list on focus and again on click lets the user pick without typing; the
        // click listener covers a tap on a box that already has focus, where no focus change
        // fires.
        mTextView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mTextView.showDropDown();
            } else
                mTextView.dismissDropDown();
        });

        mTextView.setOnClickListener(v -> {
            if (!mTextView.isPopupShowing())
                mTextView.showDropDown();
        });

        mCheckBox = findViewById(R.id.field_checkbox);
        mCheckBox.setVisibility(VISIBLE);
        mCheckBox.setOnCheckedChangeListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The text box is editable only while the box is checked. The value written here does not
        // notify the listener.
        if (buttonView == mCheckBox) {
            mTextView.setEnabled(mCheckBox.isChecked());
            String backupStr = mTextView.getText().toString();
            // Example: checked with text abc stores "abc", checked with empty text stores the
            // integer 1, and unchecked stores 0 but keeps the text on screen.
            if (mCheckBox.isChecked()) {
                if (!backupStr.isEmpty())
                    mDataObject.mValues.put(mFieldData.jsonTag, backupStr);
                else
                    mDataObject.mValues.put(mFieldData.jsonTag, 1);
            } else
                mDataObject.mValues.put(mFieldData.jsonTag, 0);
        }
    }

    @Override
    public void onTextIsValid(String replacement) {

        // Uses the same mapping as onCheckedChanged, but with the validated replacement instead of
        // the box's current text.
        if (mCheckBox.isChecked()) {
            if (!replacement.isEmpty())
                mDataObject.mValues.put(mFieldData.jsonTag, replacement);
            else
                mDataObject.mValues.put(mFieldData.jsonTag, 1);
        } else
            mDataObject.mValues.put(mFieldData.jsonTag, 0);

        mDataChangedListener.onDataChanged(mFieldData);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            // Claiming the down is what makes the framework deliver the matching up to this view.
            case MotionEvent.ACTION_DOWN: {
                mDownTouch = true;

                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!mDownTouch)
                    return false;

                mDownTouch = false;

                // a tap on the row toggles the checkbox
                mCheckBox.performClick();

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
    public void setDataChangedListener(DataChangedListener listener) {
        mDataChangedListener = listener;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setFieldData(FieldData item, DataObject data) {

        mFieldData = item;
        mDataObject = data;
        mCaption.setText(mFieldData.name);
        mNumber.setText(String.format("%d.", mFieldData.dbFieldIndex));
        if (mFieldData.getType() == FieldType.FieldType_String.value())
            mTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        // Applied after the string case, so a numeric flag wins over a string type.
        if (mFieldData.isNumeric || mFieldData.getType() == FieldType.FieldType_Number.value())
            mTextView.setInputType(InputType.TYPE_CLASS_NUMBER);

        // A stored value that is "0", empty or null leaves the box unchecked; "1" or any other
        // value checks it, and any other value is put into the text box first.
        // With no stored value, the box and the text box keep their current states.
        if (mDataObject.mValues.containsKey(mFieldData.jsonTag)) {
            // A stored integer 1 becomes "1" and null becomes "", so numbers and text go through
            // the same string test.
            String native_Value = Objects.toString(mDataObject.mValues.get(mFieldData.jsonTag), "");
            boolean checked = !native_Value.isEmpty() && !native_Value.equals("0");
            if (checked && !native_Value.equals("1"))
                mTextView.setText(native_Value, false);
            if (checked)
                mCheckBox.setChecked(true);
            else
                mCheckBox.setChecked(false);

            mTextView.setEnabled(mCheckBox.isChecked());
        }
        // The mask replaces the input type chosen above. Without a mask the filters are reset, so
        // a mask from a field this row showed before does not carry over.
        if (mFieldData.entryMask != null) {
            mTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mTextView.setFilters(new InputFilter[]{MaskedInputHelper.getMaskedInputFilter(mFieldData.entryMask)});
        } else {
            mTextView.setFilters(new InputFilter[0]);
        }
        // Example: tag port gives port_cb and port_tv.
        mCheckBox.setContentDescription(mFieldData.jsonTag + "_cb");
        mTextView.setContentDescription(mFieldData.jsonTag + "_tv");

        // Validator results come back through onTextIsValid.
        EditTextValidator validator = new EditTextValidator(mTextView, 1, mFieldData.length);
        validator.setTextIsValidListener(this);

    }

}
