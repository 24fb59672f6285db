/*
 * A form row that lets the user pick a field's value from the name/value list of the joined
 * section, with type-ahead filtering. setFieldData binds the row to a field and data object,
 * builds the adapter and shows the current value. Picking a suggestion writes its numeric value
 * into the data object, may set it as the primary key, and notifies the inherited data-changed
 * listener.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.MultiRecordFilteredAdapter;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

public class AutoCompleteView extends FieldDataView<FieldData> implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private TextView mCaption;
    private TextView mNumber;
    private AutoCompleteTextView mTextView;

    private DataObject mDataObject;
    private FieldData	mFieldData;

    private MultiRecordFilteredAdapter mAdapter;
    private ImageView mClearButton;

    public AutoCompleteView(Context context)
    {
        super(context);
    }

    public AutoCompleteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoCompleteView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When a parent is passed, inflate attaches the layout to it and returns that parent, so
        // the layout params below apply to this view as a RecyclerView row.
        View root = inflater.inflate(R.layout.searchview_item, this);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCaption = findViewById(R.id.field_name);
        mNumber = findViewById(R.id.number);
        mTextView = findViewById(R.id.auto_complete);
        mClearButton = findViewById(R.id.image_clear);
    }

    @Override
    public void onClick(View v)
    {
        // Clearing empties the text without filtering, so no dropdown opens; the value stored in
        // the data object stays as it was.
        if(v == mClearButton)
        {
            mTextView.clearListSelection();
            mTextView.setText("", false);
            mTextView.requestFocus();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The picked item's numeric value replaces the stored one under the field's json tag.
        long value = mAdapter.getItem(position).getValue();
        mDataObject.mValues.put(mFieldData.jsonTag, value);

        // Only positive values become the primary key; this cast requires the bound object to be a
        // MultiRecordDataObject.
        if(mFieldData.IsPrimaryKey && value > 0)
            ((MultiRecordDataObject)mDataObject).setPrimaryKey(value);

        mDataChangedListener.onDataChanged(mFieldData);
    }

    @Override
    public void setFieldData(FieldData fieldData, DataObject dataObject)
    {
        mDataObject = dataObject;
        mFieldData = fieldData;
        mCaption.setText(mFieldData.name);

        int i = mFieldData.dbFieldIndex;
        // The number label is set only for indexes above zero, so index 0 leaves it as inflated.
        if(i > 0)
            mNumber.setText(String.format("%d.", i));

        SectionDataAccess dataAccess = SectionDataAccessManager.getInstance().getDataAccessorByJsonTag(mFieldData.JoinedSectionTag);

        mAdapter = new MultiRecordFilteredAdapter(getContext(), R.layout.spinner_selection_text, dataAccess.getAsJoinedNameValueList(mFieldData), SpinnerItemView.class);
        mTextView.setAdapter(mAdapter);
        // A threshold of 1 shows suggestions after the first typed character.
        mTextView.setThreshold(1);
        mTextView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setOnItemClickListener(this);

        // The stored value must read as a number in its string form: for example, Integer 12 gives
        // "12" and then 12L.
        long value = Long.valueOf(mDataObject.mValues.get(mFieldData.jsonTag).toString());
        int  index = mAdapter.getPosition(value);
        // A value with no matching entry is still shown, for example 42 as "42 - ?".
        if (index != -1)
        {
            NameValueDataObject nameValueDataObject = mAdapter.getItem(index);
            mTextView.setText(nameValueDataObject.toString(), false);
        }
        else
            mTextView.setText(value + " - ?", false);

        mClearButton.setOnClickListener(this);
    }
}
