/*
 * Edits a field whose value refers to a record of another section, offering that section's records
 * in a spinner. setFieldData gets the joined section's data access by the field's JoinedSectionTag
 * and builds the entries from it. It then selects the entry that matches the stored value and
 * registers this view as the listener. onItemSelected writes the picked value into the
 * DataObject's mValues under the field's jsonTag and notifies mDataChangedListener. If the stored
 * value matches no record, it stays visible as an extra "?" entry instead of being replaced.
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
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

public class SpinnerJoinedEditView extends FieldDataView<FieldData> implements AdapterView.OnItemSelectedListener {
    protected TextView mCaption;
    protected TextView mNumber;
    protected Spinner mSpinner;

    /**
     * Set in setFieldData and read in onItemSelected, so selection events depend on setFieldData
     * having run.
     */
    private FieldData mFieldData;
    private DataObject mDataObject;
    private MultiRecordArrayAdapter mAdapter;

    public SpinnerJoinedEditView(Context context) {
        super(context);
    }

    public SpinnerJoinedEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerJoinedEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // Writes the picked entry's raw value. Choosing the "?" entry writes back the same
        // unmatched value that was already stored.
        this.mDataObject.mValues.put(mFieldData.jsonTag, item.getValue());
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
        this.mNumber.setText(String.format("%d.", this.mFieldData.dbFieldIndex));

        // The accessor is looked up by the joined section's tag, not by this field's own jsonTag.
        SectionDataAccess dataAccess = SectionDataAccessManager.getInstance().getDataAccessorByJsonTag(this.mFieldData.JoinedSectionTag);

        // The entries are built by the other section's accessor from this field's definition.
        this.mAdapter = new MultiRecordArrayAdapter<>(this.getContext(), R.layout.spinner_selection_text, dataAccess.getAsJoinedNameValueList(this.mFieldData), SpinnerItemView.class);
        this.mSpinner.setAdapter(this.mAdapter);
        // A missing value counts as 0. A present one is parsed as a long from its text, so
        // anything that is not a whole number throws NumberFormatException.
        long value = this.mDataObject.mValues.get(this.mFieldData.jsonTag) != null ? Long.parseLong(this.mDataObject.mValues.get(this.mFieldData.jsonTag).toString()) : 0L;

        // If the stored id is 7 and the joined list holds only 1, 2 and 3, this test fails and the
        // else branch adds ("?", 7) and selects it.
        if (this.mAdapter.getPosition(value) != -1) {
            this.mSpinner.setSelection(this.mAdapter.getPosition(value));
        } else {
            // Unknown joined value: show it as a placeholder entry
            this.mAdapter.add(new NameValueDataObject("?", value));
            // The position is looked up again after the add so the selection lands on the new
            // placeholder entry.
            this.mSpinner.setSelection(this.mAdapter.getPosition(value), false);
        }

        this.mSpinner.setOnItemSelectedListener(this);
        this.mSpinner.setContentDescription(this.mFieldData.jsonTag);
    }
}
