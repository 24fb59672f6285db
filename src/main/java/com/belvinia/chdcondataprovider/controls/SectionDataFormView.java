/*
 * Shows a SectionData object as a vertical list in a RecyclerView, using the section_edit_dialog
 * layout inflated into this view. inflateView finds the RecyclerView and creates a
 * LinearLayoutManager. setDataObject later wraps the data in a MultiRecordFieldDataAdapter and
 * attaches the adapter and the manager to the list, so inflateView has to run before
 * setDataObject.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.MultiRecordFieldDataAdapter;
import com.belvinia.chdcondataprovider.data.Objects.SectionData.SectionData;

public class SectionDataFormView extends DataObjectView<SectionData> {
    protected RecyclerView mRecyclerView;
    protected MultiRecordFieldDataAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Lets getDataObject return the same object that the last setDataObject call was given; null
     * until then.
     */
    protected SectionData mDataObject;
    private View mRootView;

    public SectionDataFormView(Context context) {
        super(context);
    }

    public SectionDataFormView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionDataFormView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SectionData getDataObject() {
        return this.mDataObject;
    }

    @Override
    public void setDataObject(SectionData data) {
        this.mDataObject = data;
        // Each call makes a fresh adapter, so a new object replaces the list's contents instead of
        // adding to them.
        this.mAdapter = new MultiRecordFieldDataAdapter(this.getActivity(), mDataObject);
        this.mRecyclerView.setAdapter(mAdapter);
        // Attaches the manager created in inflateView. setHasFixedSize below tells RecyclerView
        // that adapter changes don't alter the list's own size.
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        this.mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public View getRootView() {
        return this.mRootView;
    }

    @Override
    protected void inflateView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);

        // Inflating with this view as parent attaches the layout under it and returns this view
        // itself, which getRootView then hands out.
        this.mRootView = inflater.inflate(R.layout.section_edit_dialog, this);
        this.mRecyclerView = this.mRootView.findViewById(R.id.recyclerView);
        this.mLayoutManager = new LinearLayoutManager(context);
    }
}
