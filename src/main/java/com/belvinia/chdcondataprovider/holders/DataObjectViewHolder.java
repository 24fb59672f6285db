/*
 * Holds one DataObjectView row and reports its click, long click and check changes to the owning
 * DataObjectRecyclerAdapter by layout position. The row's layout may contain a checkbox, which
 * starts hidden. When the layout has no checkbox, the check methods do nothing and getChecked
 * returns false.
 */
package com.belvinia.chdcondataprovider.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;
import com.belvinia.chdcondataprovider.controls.DataObjectView;

public class DataObjectViewHolder extends RecyclerView.ViewHolder
        implements CompoundButton.OnCheckedChangeListener
{
    private static final String TAG = "DataObjectViewHolder";
    private DataObjectRecyclerAdapter mAdapter;

    private final DataObjectView mDataObjectView;
    private final CheckBox mSelectedCheckBox;

    public DataObjectViewHolder(View itemView, DataObjectRecyclerAdapter adapter)
    {
        super(itemView);
        this.mAdapter = adapter;

        // Handle item click and long click
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // NO_POSITION means the row is no longer bound to the adapter, so the click is
                // ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                {
                    return;
                }

                mAdapter.notifyItemClick(getLayoutPosition());
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                {
                    // Returning false leaves the long click unconsumed when the row has no
                    // position.
                    return false;
                }

                mAdapter.notifyItemLongClick(getLayoutPosition());
                return true;
            }
        });

        // The item view itself must be a DataObjectView, or this cast throws.
        mDataObjectView = (DataObjectView) itemView;
        mSelectedCheckBox = itemView.findViewById(R.id.field_checkbox);
        if (mSelectedCheckBox != null)
        {
            mSelectedCheckBox.setVisibility(View.INVISIBLE);
            // Checkbox changes, including ones made through setChecked, reach the adapter through
            // onCheckedChanged.
            mSelectedCheckBox.setOnCheckedChangeListener(this);
        }
    }

    public void setCheckable(boolean checkable)
    {
        if (supportsCheckBox())
        {
            mSelectedCheckBox.setVisibility(checkable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setChecked(boolean checked)
    {
        if (supportsCheckBox())
        {
            // If the state changes, the listener fires and notifies the adapter as if the user had
            // ticked the box.
            mSelectedCheckBox.setChecked(checked);
        }
    }

    public boolean getChecked()
    {
        // Returns false when there is no checkbox, whatever the row's state.
        return supportsCheckBox() && mSelectedCheckBox.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (supportsCheckBox() && buttonView == mSelectedCheckBox)
        {
            mAdapter.notifyItemChecked(getLayoutPosition(), isChecked);
        }
    }

    public DataObjectView getView()
    {
        return mDataObjectView;
    }

    public boolean supportsCheckBox()
    {
        return mSelectedCheckBox != null;
    }
}
