/*
 * Keeps a full copy of the items and filters that copy in the Filter's background step. The
 * adapter's list is then replaced with the matches on the UI thread. Matching lower-cases both the
 * item's toString and the typed text. A null constraint becomes empty text, which matches every
 * item.
 */
package com.belvinia.chdcondataprovider.adapters;

import android.content.Context;
import android.widget.Filter;

import androidx.annotation.NonNull;

import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * MultiRecordArrayAdapter for an AutoCompleteTextView: the shown items are those whose text
 * ("value - name") holds the typed text, case ignored.
 */
public class MultiRecordFilteredAdapter<T extends NameValueDataObject> extends MultiRecordArrayAdapter<T> {

    private final List<T> mAllItems;

    public MultiRecordFilteredAdapter(Context context, int resource, List<T> objects,
                                      Class<? extends DataObjectView> viewClass) {
        // The superclass gets its own copy of the list, because publishResults changes it with
        // clear and addAll. mAllItems stays complete.
        super(context, resource, new ArrayList<>(objects), viewClass);
        mAllItems = new ArrayList<>(objects);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> found = new ArrayList<>();
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                for (T item : mAllItems) {
                    if (item.toString().toLowerCase().contains(text)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notification is switched off so that clear and addAll do not each notify. The
                // single notifyDataSetChanged that follows also switches it back on.
                setNotifyOnChange(false);
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
