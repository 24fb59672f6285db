/*
 * Base class for fragments that display one data section: it holds the section's accessor plus
 * that accessor's JSON tag. Only the tag goes into the saved state, so when the fragment is
 * recreated the accessor is looked up again by tag from the SectionDataAccessManager singleton.
 * Subclasses supply their own adapter, and a refresh listener can be stored for them to use.
 */
package com.belvinia.chdcondataprovider.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.TableType;

public abstract class BaseFragment extends Fragment {

    protected SectionDataAccess mDataAccessor;
    protected String mJsonTag;
    protected SectionDataAccessManager.NeedRefreshSectionsListener mNeedRefreshSectionsListener;

    protected LayoutManagerType mCurrentLayoutManagerType;

    /**
     * Call this on a new fragment before its state is saved, because the tag copied here is what
     * onSaveInstanceState writes; a null accessor throws at once.
     */
    public void setDataAccessor(SectionDataAccess dataAccessor) {
        this.mDataAccessor = dataAccessor;
        this.mJsonTag = dataAccessor.getJsonTag();
    }

    //------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The accessor itself is never saved, only its tag, so after recreation it is fetched
        // again from the manager by that tag.
        if (savedInstanceState != null) {
            mJsonTag = savedInstanceState.getString("KEY_JSON_TAG");
            mDataAccessor = SectionDataAccessManager.getInstance().getDataAccessorByJsonTag(mJsonTag);
        }
    }

    //------------------------------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreate reads; if setDataAccessor was never called, this stores
        // null.
        outState.putString("KEY_JSON_TAG", mJsonTag);
        super.onSaveInstanceState(outState);
    }

    //------------------------------------------------------------------------------------------
    public boolean isMultiView() {
        // True for both the MultiRecord and the LargeMultiRecord table types; it needs a non-null
        // accessor.
        return mDataAccessor.getTableType() == TableType.MultiRecord || mDataAccessor.getTableType() == TableType.LargeMultiRecord;
    }

    public SectionDataAccess getAccessor() {
        return mDataAccessor;
    }

    public void setNeedRefreshSectionsListener(SectionDataAccessManager.NeedRefreshSectionsListener l) {
        mNeedRefreshSectionsListener = l;
    }

    public enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    public abstract DataObjectRecyclerAdapter getAdapter();
}
