package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.TableType;

/***
 * A display section layout fragment for tables/multi record sections.
 */
public abstract class SectionFragment extends Fragment
{
    public enum LayoutType
    {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER;
    }

    /**
     * Bundle key under which only the section's json tag is saved. The data access object itself
     * is looked up again from this tag on restore.
     */
    private static final String KEY_JSON_TAG = "KEY_JSON_TAG";
    /// <summary> Data access object to the section data.</summary>
    protected SectionDataAccess dataAccess;
    /// <summary> Listener, called when sections need to be refreshed.</summary>
    protected SectionDataAccessManager.NeedRefreshSectionsListener refreshListener;
    /// <summary> Json tag of the section, shown by the fragment.</summary>
    protected String         jsonTag;
    /// <summary>Current layout manager. </summary>
    protected LayoutType     layoutType;

    /// <summary> Return the attached section data access object. </summary>
    public SectionDataAccess getDataAccess()
    {
        return dataAccess;
    }

    /// <summary> Checks the fragment data access object type </summary>
    public boolean isMultiRecord()
    {
        // Both multi-record table types count as multi record. Requires dataAccess to be set,
        // otherwise this throws NullPointerException.
        return dataAccess.getTableType() == TableType.MultiRecord || dataAccess.getTableType() == TableType.LargeMultiRecord;
    }

    /// <summary> Set the section data access object. </summary>
    public void setDataAccess(SectionDataAccess dataAccess)
    {
        this.dataAccess = dataAccess;
        // The tag is copied here so it can be saved with the instance state. dataAccess must not
        // be null.
        this.jsonTag = dataAccess.getJsonTag();
    }

    /// <summary> Set the refresh section listener </summary>
    public void setRefreshListener(SectionDataAccessManager.NeedRefreshSectionsListener listener)
    {
        this.refreshListener = listener;
    }

    /// <summary> Restore the state of the instance.</summary>
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            this.jsonTag    = savedInstanceState.getString(KEY_JSON_TAG);
            // After recreation only the tag survives, so the accessor is fetched again from the
            // manager singleton by that tag.
            this.dataAccess = SectionDataAccessManager.getInstance().getDataAccessorByJsonTag(this.jsonTag);
        }
    }

    /// <summary> Save the state of the instance.</summary>
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The tag is written before super so it is part of the saved state.
        outState.putString(KEY_JSON_TAG, this.jsonTag);
        super.onSaveInstanceState(outState);
    }

}
