/*
 * The same DataObjectView class serves both the closed spinner and its drop-down rows. The
 * resource id goes only to the ArrayAdapter superclass, because this class builds its own views.
 * The position lookups by value and by name scan the items from the start.
 */
package com.belvinia.chdcondataprovider.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

import java.util.List;

/**
 * Name/value items for a Spinner, each shown in a view of the given DataObjectView class.
 */
public class MultiRecordArrayAdapter<T extends NameValueDataObject> extends ArrayAdapter<T> {

    protected Class<? extends DataObjectView> mViewClass;

    public MultiRecordArrayAdapter(Context context, int resource, List<T> objects,
                                   Class<? extends DataObjectView> viewClass) {
        super(context, resource, objects);
        mViewClass = viewClass;
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    /**
     * The position of the item with this value, -1 if none has it.
     */
    public int getPosition(long value) {
        for (int i = 0; i < getCount(); i++) {
            // When several items share a value, the first one is returned.
            if (getItem(i).getValue() == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The position of the item with this name, -1 if none has it.
     */
    public int getPosition(String name) {
        for (int i = 0; i < getCount(); i++) {
            // Calling equals on the argument means an item with a null name never matches. The
            // first match is returned.
            if (name.equals(getItem(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getItemView(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getItemView(position, convertView);
    }

    @SuppressWarnings("unchecked")
    private View getItemView(int position, View convertView) {
        // A recycled view is reused only if it is an instance of mViewClass. A null view or one of
        // another class is replaced by a new view of mViewClass.
        DataObjectView view = mViewClass.isInstance(convertView) ? (DataObjectView) convertView
                : DataObjectView.createViewForObjectClass(getContext(), mViewClass);
        view.setDataObject(getItem(position));
        return view;
    }
}
