/*
 * A form row with a checkbox bound to one field of a data object. A click stores the field's
 * boolTrueValue or boolFalseValue according to the new checked state, then notifies the listener
 * set through setDataChangedListener. The "advancedMode" tag also updates the static
 * Section.isAdvancedMode. onTouchEvent turns a down-then-up touch anywhere on the row into a click
 * on the checkbox.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Access.DataChangedListener;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

public class CheckBoxEditView extends FieldDataView<FieldData> implements View.OnClickListener
{
	protected TextView  mCaption;
	protected  TextView mNumber;
	protected CheckBox mCheckBox;
	/**
	 * Set by setDataChangedListener below and called from onClick after each change.
	 */
	protected DataChangedListener mDataChangedListener;

	private DataObject mDataObject;
	private FieldData	mFieldData;
	private boolean     mDownTouch;

	public CheckBoxEditView(Context context)
	{
		super(context);
	}

	public CheckBoxEditView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CheckBoxEditView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

    @Override
    protected void inflateView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.checkbox_selection_item, this);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCaption = findViewById(R.id.field_name);
		mNumber = findViewById(R.id.number);
		mCheckBox = findViewById(R.id.field_checkbox);
		mCheckBox.setVisibility(VISIBLE);
		mCheckBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v instanceof CheckBox)
		{
			// By the time onClick runs, the box has already toggled, so isChecked gives the new
			// state.
			if(mCheckBox.isChecked())
				mDataObject.mValues.put(mFieldData.jsonTag, mFieldData.boolTrueValue);
			else
				mDataObject.mValues.put(mFieldData.jsonTag, mFieldData.boolFalseValue);

			// This one tag also changes a static flag that other code reads through Section.
			if(mFieldData.jsonTag.equals("advancedMode"))
			{
				Section.isAdvancedMode = ((CheckBox) v).isChecked();
			}

			mDataChangedListener.onDataChanged(mFieldData);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		// Consuming ACTION_DOWN is what makes the later ACTION_UP arrive. A matched down and up
		// then clicks the checkbox, which toggles it and runs onClick.
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				mDownTouch = true;
				return true;
			}
			case MotionEvent.ACTION_UP:
			{
				if(mDownTouch)
				{
					mDownTouch = false;
					mCheckBox.performClick();

					return true;
				}
				break;
			}
		}

		return false;
	}

	@Override
	public boolean performClick()
	{
		// Calls the base version so any click handling there still runs, then reports the click as
		// handled.
		super.performClick();
		return true;
	}

	@Override
	public void setDataChangedListener(DataChangedListener dataChangedListener)
	{
		mDataChangedListener = dataChangedListener;
	}

	@Override
	public void setFieldData(FieldData fieldData, DataObject dataObject)
	{
		mFieldData  = fieldData;
		mDataObject = dataObject;
		mCaption.setText(mFieldData.name);
		mNumber.setText(String.format("%d.", mFieldData.dbFieldIndex));

        // With no stored value, the checkbox keeps whatever state it already has.
        if(mDataObject.mValues.containsKey(mFieldData.jsonTag))
        {
	        String value = String.valueOf(mDataObject.mValues.get(mFieldData.jsonTag));
	        // The check compares string forms: with boolTrueValue 1, a stored 1 or "1" checks the
	        // box and any other value leaves it unchecked.
	        boolean isChecked = value.equals(String.valueOf(mFieldData.boolTrueValue));

	        mCheckBox.setChecked(isChecked);
        }

		mCheckBox.setContentDescription(mFieldData.jsonTag);
	}
}
