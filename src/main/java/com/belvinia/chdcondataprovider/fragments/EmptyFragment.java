/*
 * A placeholder section fragment that has no list and returns a null adapter.
 */
package com.belvinia.chdcondataprovider.fragments;

import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;

public class EmptyFragment extends BaseFragment {
    @Override
    public DataObjectRecyclerAdapter getAdapter() {
        return null;
    }
}
