/*
 * Edits one field of a DataObject by picking a value from a spinner of name/value pairs, using the
 * spinner_selection_item layout. setFieldData fills in the caption and the field number and picks
 * the list: Section.ReportTypes for report fields, or the field's own array values otherwise. It
 * then selects the entry that matches the stored value, and only after that registers this view as
 * the selection listener. onItemSelected writes the chosen item's value back into the DataObject's
 * mValues under the field's jsonTag and reports the change through mDataChangedListener.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.MultiRecordArrayAdapter;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

import java.util.ArrayList;

public class SpinnerArrayEditView extends FieldDataView<FieldData> implements AdapterView.OnItemSelectedListener {
    protected TextView mCaption;
    protected TextView mNumber;
    protected Spinner mSpinner;

    /**
     * Both are set by setFieldData and read by onItemSelected, so selection events only work after
     * that call.
     */
    private FieldData mFieldData;
    private DataObject mDataObject;
    private MultiRecordArrayAdapter mAdapter;

    public SpinnerArrayEditView(Context context) {
        super(context);
    }

    public SpinnerArrayEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerArrayEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);

        View rootHeaderView = inflater.inflate(R.layout.spinner_selection_item, this);
        rootHeaderView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.mCaption = findViewById(R.id.field_name);
        this.mNumber = findViewById(R.id.number);
        this.mSpinner = findViewById(R.id.field_spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        NameValueDataObject item = this.mAdapter.getItem(position);
        // Stored under the same jsonTag key that setFieldData reads from, so the next setFieldData
        // call shows this choice.
        this.mDataObject.mValues.put(mFieldData.jsonTag, item.getValue());
        // The listener is passed the field, not the new value, so it has to read the value back
        // from the record.
        this.mDataChangedListener.onDataChanged(this.mFieldData);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void setFieldData(FieldData fieldData, DataObject dataObject) {
        this.mDataObject = dataObject;
        this.mFieldData = fieldData;
        this.mCaption.setText(this.mFieldData.name);
        // A dbFieldIndex of 4 is shown as "4.".
        this.mNumber.setText(String.format("%d.", this.mFieldData.dbFieldIndex));

        // Report fields share one fixed list from Section instead of using values stored on the
        // field.
        ArrayList<NameValueDataObject> spinnerArray = this.mFieldData.isReport ? Section.ReportTypes : this.mFieldData.getArrayValues();

        this.mAdapter = new MultiRecordArrayAdapter<>(this.getContext(), R.layout.spinner_selection_text, spinnerArray, SpinnerItemView.class);
        this.mSpinner.setAdapter(this.mAdapter);
        // The stored value goes through toString and then Long.valueOf, so it has to be present
        // and hold a whole number. A missing entry throws NullPointerException, and text such as
        // "abc" throws NumberFormatException.
        String value = this.mDataObject.mValues.get(this.mFieldData.jsonTag).toString();

        long longValue = Long.valueOf(value);
        // The adapter finds the position by value, and passing false sets the selection without
        // animating.
        this.mSpinner.setSelection(this.mAdapter.getPosition(longValue), false);
        // From here on, each selection writes into mDataObject and notifies mDataChangedListener.
        this.mSpinner.setOnItemSelectedListener(this);
        this.mSpinner.setContentDescription(this.mFieldData.jsonTag);
    }
}
