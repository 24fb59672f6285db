/*
 * Builds one FieldDataView per holder, using the class that getViewClass returns for the row's
 * view type. Subclasses supply the items, the count, the view types and the binding.
 */
package com.belvinia.chdcondataprovider.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.controls.FieldDataView;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.holders.FieldDataViewHolder;

/**
 * A list of fields, each shown in the editor view that getViewClass gives for its view type.
 */
public abstract class FieldDataRecyclerAdapter extends RecyclerView.Adapter<FieldDataViewHolder> {

    protected Context mContext;

    public FieldDataRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract FieldData getItem(int position);

    protected abstract Class<? extends FieldDataView> getViewClass(int viewType);

    @NonNull
    @Override
    public FieldDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // parent is not used for inflation. The class from getViewClass is passed on as it is.
        FieldDataView view = FieldDataView.createViewForObjectClass(mContext, getViewClass(viewType));
        return new FieldDataViewHolder(view, this);
    }
}
