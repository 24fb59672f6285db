package com.belvinia.chdcondataprovider.grid;

import com.belvinia.chdcondataprovider.NavActivity;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.fragments.GridViewFragment;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;

/**
 * Test host until MainActivity is in the build: NavActivity with MainActivity's Layout mode wiring
 * (the grid fragment shown once the layouts are loaded; errors kept for the test).
 */
public class GridHostActivity extends NavActivity {
    public String lastError;

    @Override
    protected void onStart() {
        super.onStart();
        // As MainActivity.startUi: the sections of the configuration are loaded at the start.
        mSectionDataAccessManager.setDataLoadListener(new SectionDataAccessManager.DataLoadListener() {
            public void onInvalidPassword(SectionDataAccess secDataAccess) {}
            public void onJoinedDataLoaded() {}
            public void onSectionsDataLoaded(SectionDataAccess secDataAccess) {}
            public void onSectionsLoaded() {}
        });
        mSectionDataAccessManager.refreshSectionsMetaData(mCurrentSectionType);
        mGridLayoutManagerEdit.setListener(new GridLayoutsManagerEdit.Listener() {
            @Override
            public void onGridLayoutsLoaded() {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_content_frame, new GridViewFragment()).commitNow();
            }

            @Override
            public void onGridLayoutError(String error) {
                lastError = error;
            }
        });
    }

    @Override
    protected void refreshSectionsFragment(int selectedSectionNumber) {
    }
}
