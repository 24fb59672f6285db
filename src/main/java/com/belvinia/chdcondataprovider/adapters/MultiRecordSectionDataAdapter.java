/*
 * Holds the records as a SparseArray from getAsArrayList. A row position is an index into that
 * array, and a record's primary key is its key, found again with indexOfKey. Each reload passes
 * the current mSearchFilter to the data access; reloads happen at construction, on a data change
 * and on a new filter. Add, edit and delete requests are handed to the EditDialogListener.
 */
package com.belvinia.chdcondataprovider.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Filter;
import android.widget.Filterable;

import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.SectionData.SectionData;

/**
 * The records of a multi-record section, in key order, narrowed by the search text. It listens to
 * the section's data access, so added, changed and removed records show at once.
 */
public class MultiRecordSectionDataAdapter extends DataObjectRecyclerAdapter<MultiRecordDataObject>
        implements EditingAdapter, Filterable, SectionDataAccess.DataChangedListener {

    private final SectionDataAccess mDataAccess;
    private SparseArray<SectionData> mRecords;
    /**
     * Starts empty, so the first load in the constructor uses no filter.
     */
    private CharSequence mSearchFilter = "";
    private EditDialogListener mEditDialogListener;

    public MultiRecordSectionDataAdapter(Context context, SectionDataAccess dataAccess,
                                         Class<? extends DataObjectView> viewClass) {
        super(context, viewClass);
        mDataAccess = dataAccess;
        mRecords = dataAccess.getAsArrayList(mSearchFilter);
        // Makes this adapter the data access's listener, so changes reach onDataChanged.
        dataAccess.setDataChangedListener(this);
    }

    @Override
    public MultiRecordDataObject getItem(int position) {
        return mRecords.valueAt(position);
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    @Override
    public void setEditDialogListener(EditDialogListener listener) {
        mEditDialogListener = listener;
    }

    @Override
    public void onItemAdd(MultiRecordDataObject dataObject) {
        // These three calls use mEditDialogListener without a null check, so it must be set first.
        mEditDialogListener.onAddDialog(dataObject);
    }

    @Override
    public void onItemEdit(int position) {
        mEditDialogListener.onEditDialog(position);
    }

    @Override
    public void onItemDelete() {
        mEditDialogListener.onDeleteDialog();
    }

    @Override
    public void onDataChanged(MultiRecordDataObject dataObject) {
        // After reloading, the changed record is selected if it is still in the list. If it is
        // not, the selection moves back only when it now falls past the end. For example, with 5
        // rows and row 4 selected, removing that record leaves 4 rows and selects row 3; if the
        // list becomes empty, the selection becomes -1.
        mRecords = mDataAccess.getAsArrayList(mSearchFilter);
        int position = mRecords.indexOfKey((int) dataObject.getPrimaryKey());
        if (position >= 0) {
            setSelection(position);
        } else if (getSelectedPosition() >= mRecords.size()) {
            setSelection(mRecords.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The records' text is compared upper-cased.
                String filter = constraint == null ? "" : constraint.toString().toUpperCase();
                FilterResults results = new FilterResults();
                // Only the upper-cased text is passed on. The records themselves are reloaded in
                // publishResults.
                results.values = filter;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mSearchFilter = (String) results.values;
                mRecords = mDataAccess.getAsArrayList(mSearchFilter);
                // A new filter clears the selection, because the old position may now point at a
                // different record.
                setSelection(-1);
                notifyDataSetChanged();
            }
        };
    }
}
