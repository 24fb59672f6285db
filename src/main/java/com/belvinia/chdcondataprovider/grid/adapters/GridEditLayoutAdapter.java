/*
 * Backs a DataObjectRecyclerAdapter with name/value objects held in a SparseArray keyed by each
 * object's value. Positions therefore follow ascending value order, and a later object with the
 * same value replaces an earlier one. Click and long click both forward the object at that
 * position to an optional MenuClickListener after the base class handling.
 */
package com.belvinia.chdcondataprovider.grid.adapters;

import android.content.Context;
import android.util.SparseArray;

import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;
import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

import java.util.ArrayList;

public class GridEditLayoutAdapter<T extends NameValueDataObject> extends DataObjectRecyclerAdapter<T> {

	private SparseArray<NameValueDataObject> mNameValueArray = new SparseArray<>();

	protected String TAG = this.getClass().getSimpleName();
	private MenuClickListener mListener;

	public GridEditLayoutAdapter(Context context, ArrayList<NameValueDataObject>
			nameValueDataObjects, Class<? extends DataObjectView> itemView) {
		super(context, itemView);
		for (NameValueDataObject n : nameValueDataObjects) {
			// The primary key is the value
			n.setPrimaryKey(n.getValue());
			// The key is narrowed to int. For example, values 5, 2, 5 leave two items: position 0
			// holds 2 and position 1 holds the second 5.
			mNameValueArray.put((int) n.getPrimaryKey(), n);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		return ((T) mNameValueArray.valueAt(position));
	}

	@Override
	public int getItemCount() {
		return mNameValueArray.size();
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the values, so they are distinct by construction.
		return mNameValueArray.valueAt(position).getPrimaryKey();
	}

	/**
	 * Scans positions in order and returns -1 when no item has that value.
	 */
	public int getPosition(int value) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).getValue() == value) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemAdd(T dataObject) {
		// Nothing to do
	}

	@Override
	public void notifyItemClick(int position) {
		super.notifyItemClick(position);
		if (mListener != null) {
			mListener.onMenuClick(getItem(position));
		}
	}

	@Override
	public void notifyItemLongClick(int position) {
		super.notifyItemLongClick(position);
		if (mListener != null) {
			// A long click has the same effect as a click: the item is passed to the listener as a
			// MultiRecordDataObject.
			mListener.onMenuClick(getItem(position));
		}
	}

	@Override
	public void onItemEdit(int position) {
		// Nothing to do
	}

	public void setOnClickListener(MenuClickListener listener) {
		mListener = listener;
	}

	public interface MenuClickListener {
		void onMenuClick(MultiRecordDataObject dataObject);
	}
}
