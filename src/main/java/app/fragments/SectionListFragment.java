package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;
import com.belvinia.chdcondataprovider.common.decorators.DividerItemDecorator;

/***
 * Simple fragment with a recycler view.
 */
public class SectionListFragment extends Fragment
{
    /// <summary> Recycler view.</summary>
    protected RecyclerView recyclerView;

    /// <summary> Fragment data adapter.</summary>
    protected DataObjectRecyclerAdapter adapter;

    /***
     * Returns the current adapter.
     * @return - {@link #adapter} adapter.
     */
    public DataObjectRecyclerAdapter getAdapter()
    {
        return adapter;
    }

    /// <summary> Selects item by given position</summary>
    /// <param name="position"> - Position of the element to be selected.</param>
    public void selectItem(int position)
    {
        // Negative positions are clamped to 0. There is no upper bound check.
        if (position < 0)
            position = 0;

        // The adapter must be set first, otherwise this throws NullPointerException.
        adapter.setSelection(position);
        recyclerView.scrollToPosition(position);
    }

    /***
     * Sets an adapter to the current fragment. The adapter is set to the recycler view.
     * @param adapter - New adapter
     */
    public void setAdapter(DataObjectRecyclerAdapter adapter)
    {
        this.adapter = adapter;
        // Only valid after onCreateView, because recyclerView is null before.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.recyclerview_layout, container, false);
        root.setTag("SectionFragment");

        // The id comes from a different R class than the layout. It must still exist in
        // recyclerview_layout, or this returns null.
        recyclerView = (RecyclerView) root
                .findViewById(com.solralio.payment_sdk.R.id.recycler_view);

        // The divider is added once, when the view is created.
        recyclerView.addItemDecoration(new DividerItemDecorator(getContext(), LinearLayoutManager.VERTICAL));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }
}
