/*
 * Holds one FieldDataView row for a FieldDataRecyclerAdapter and gives access to an optional radio
 * group found in the row layout.
 */
package com.belvinia.chdcondataprovider.holders;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.FieldDataRecyclerAdapter;
import com.belvinia.chdcondataprovider.controls.FieldDataView;

public class FieldDataViewHolder extends RecyclerView.ViewHolder
{
    private static final String TAG = "FieldDataViewHolder";
    private FieldDataRecyclerAdapter mAdapter;

    private final FieldDataView mFieldDataView;
    private RadioGroup mRadioGroup;

    public FieldDataViewHolder(View itemView, FieldDataRecyclerAdapter adapter)
    {
        super(itemView);
        this.mAdapter = adapter;

        // The item view itself must be a FieldDataView, or this cast throws.
        mFieldDataView = (FieldDataView) itemView;
        mRadioGroup = itemView.findViewById(R.id.radioGroup);

        // The radio group is made visible whenever the layout has one. getRadioGroup returns null
        // when it does not.
        if (mRadioGroup != null)
        {
            mRadioGroup.setVisibility(View.VISIBLE);
        }
    }

    public RadioGroup getRadioGroup()
    {
        return mRadioGroup;
    }

    public FieldDataView getView()
    {
        return mFieldDataView;
    }


}
