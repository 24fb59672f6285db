/*
 * Hosts a vertical list with dividers whose adapter is plugged in from outside through setAdapter,
 * and selects and scrolls to an entry by index through invalidate.
 */
package com.belvinia.chdcondataprovider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;
import com.belvinia.chdcondataprovider.common.decorators.DividerItemDecorator;

public class SectionFragment extends Fragment {
    private static final String TAG = "SectionFragment";

    protected RecyclerView mRecyclerView;
    protected DataObjectRecyclerAdapter mAdapter;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    public SectionFragment() {
    }

    /**
     * Only valid after onCreateView, which sets mRecyclerView.
     */
    public void setAdapter(DataObjectRecyclerAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recyclerview_layout, container, false);
        rootView.setTag(TAG);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new DividerItemDecorator(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Needs an adapter set first. A negative index is clamped, so -1 selects and scrolls to the
     * first entry.
     */
    public void invalidate(int index) {
        if (index < 0)
            index = 0;
        mAdapter.setSelection(index);
        mRecyclerView.scrollToPosition(index);
    }

    public DataObjectRecyclerAdapter getAdapter() {
        return mAdapter;
    }
}
