/*
 * Subclasses supply the items through getItem and getItemCount. Each holder gets a new view of
 * mViewClass and is bound with its item, the choice mode, its checked flag and whether it is the
 * selected row. Clicks arrive through notifyItemClick and notifyItemLongClick, which toggle a
 * check in choice mode or move the selection. Checks are stored per position, not per item, so
 * they stay on the same positions if items are added or removed.
 */
package com.belvinia.chdcondataprovider.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.holders.DataObjectViewHolder;

/**
 * List of DataObjects, each shown in a view of the given DataObjectView class. It keeps one
 * selected position (a click selects while the adapter is selectable) and, in choice mode, the
 * checked positions.
 */
public abstract class DataObjectRecyclerAdapter<T extends DataObject> extends RecyclerView.Adapter<DataObjectViewHolder> {

    protected Context mContext;
    protected Class<? extends DataObjectView> mViewClass;

    /**
     * -1 means no selection. Any value outside 0..getItemCount()-1 marks no row as activated.
     */
    private int mSelectedPosition = -1;
    private boolean mSelectable = true;
    private boolean mChoiceMode = false;
    /**
     * Keyed by position. Unchecking keeps the key with a false value, which getCheckedPositions
     * skips.
     */
    private final SparseBooleanArray mCheckedPositions = new SparseBooleanArray();

    public DataObjectRecyclerAdapter(Context context, Class<? extends DataObjectView> viewClass) {
        mContext = context;
        mViewClass = viewClass;
    }

    public abstract T getItem(int position);

    @NonNull
    @Override
    public DataObjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DataObjectView view = DataObjectView.createViewForObjectClass(mContext, mViewClass);
        return new DataObjectViewHolder(view, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull DataObjectViewHolder holder, int position) {
        holder.getView().setDataObject(getItem(position));
        holder.setCheckable(mChoiceMode);
        holder.setChecked(mCheckedPositions.get(position));
        // The row is activated only while the adapter is selectable. setSelectable(false)
        // therefore hides the highlight at the next bind but keeps mSelectedPosition.
        holder.itemView.setActivated(mSelectable && position == mSelectedPosition);
    }

    public void setSelection(int position) {
        // Only the old and the new row are redrawn, and each only if it is in range. For example,
        // moving from 2 to 5 redraws rows 2 and 5, while setSelection(-1) redraws just the old
        // row.
        int old = mSelectedPosition;
        mSelectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void notifyItemClick(int position) {
        // In choice mode a click toggles the check and leaves the selection unchanged.
        if (mChoiceMode) {
            mCheckedPositions.put(position, !mCheckedPositions.get(position));
            notifyItemChanged(position);
        } else if (mSelectable) {
            setSelection(position);
        }
    }

    /**
     * A long click only selects. It does not toggle checks, even in choice mode.
     */
    public void notifyItemLongClick(int position) {
        if (mSelectable) {
            setSelection(position);
        }
    }

    public void notifyItemChecked(int position, boolean checked) {
        // Only stores the state and redraws nothing, unlike a click.
        mCheckedPositions.put(position, checked);
    }

    public void setChoiceMode(boolean choiceMode) {
        mChoiceMode = choiceMode;
        // Leaving choice mode drops every check. The full redraw updates the checkable state of
        // each row.
        if (!choiceMode) {
            mCheckedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public int[] getCheckedPositions() {
        // Two passes over the array. The first counts the true entries to size the result, and the
        // second copies their keys in ascending order. For example, {0:true, 3:false, 5:true}
        // gives [0, 5].
        int count = 0;
        for (int i = 0; i < mCheckedPositions.size(); i++) {
            if (mCheckedPositions.valueAt(i)) {
                count++;
            }
        }
        int[] positions = new int[count];
        int j = 0;
        for (int i = 0; i < mCheckedPositions.size(); i++) {
            if (mCheckedPositions.valueAt(i)) {
                positions[j++] = mCheckedPositions.keyAt(i);
            }
        }
        return positions;
    }

    public void checkAll() {
        // Checks positions 0..getItemCount()-1 but does not switch choice mode on.
        for (int i = 0; i < getItemCount(); i++) {
            mCheckedPositions.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        mCheckedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Hooks that subclasses may override; the base class does nothing in them.
     */
    public void onItemAdd(T dataObject) {
    }

    public void onItemEdit(int position) {
    }
}
