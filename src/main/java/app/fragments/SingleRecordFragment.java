package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.MultiRecordFieldDataAdapter;
import com.belvinia.chdcondataprovider.common.decorators.DividerItemDecorator;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.SingleRecord.SingleRecordDataObject;

import java.util.ArrayList;

// Parent Fragment for SingleRecord Section Types
@SuppressWarnings("unchecked")
public class SingleRecordFragment<T extends SingleRecordDataObject> extends SectionFragment implements View.OnClickListener, SectionDataAccessManager.UpdateEventsListener
{
    // Access the recycler view. The adapter keeps the real content.
    //
    protected RecyclerView recyclerView;

    // Layout manager that lays out the items in the recycler view.
    //
    protected RecyclerView.LayoutManager layoutManager;

    // Default to one column.
    //
    private final int columnCount = 1;

    // Adapter holding the editable copy of the record
    //
    protected MultiRecordFieldDataAdapter adapter;

    // Unmodified copy of the record, used to discard changes
    //
    protected SingleRecordDataObject originalDataObject;

    // Performs the record updates
    //
    protected SectionDataAccessManager sectionDataAccessManager;

    public SingleRecordFragment(){}

    /**
     * Lists each confirmation field with its current value and sends the update only when the user
     * confirms.
     */
    private void showConfirmationDialog(final SingleRecordDataObject dataObject)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        ArrayList<FieldData> confirmationFields = dataObject.getConfirmationFields();
        // The first confirmation field's updateConfirmationMessage serves the whole dialog, so the
        // list must be non-empty; onClick only calls this when its size is above zero.
        alertDialogBuilder.o(confirmationFields.get(0).updateConfirmationMessage);
        StringBuilder v = new StringBuilder();
        // One line per field, the field name then its value looked up in mValues by jsonTag.
        for(FieldData field : confirmationFields) {
            v.append(field.name + ": " + dataObject.mValues.get(field.jsonTag));
            v.append('\n');
        }
        alertDialogBuilder.h(v.toString());
        alertDialogBuilder.l(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The update is sent only from the confirm button; cancelling keeps the edits in
                // the adapter.
                sectionDataAccessManager.updateSingleRecord(dataAccess, dataObject);
            }
        });

        alertDialogBuilder.i(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Nothing to do
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.a();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();

        // Content descriptions of the dialog buttons
        alertDialog.h(DialogInterface.BUTTON_POSITIVE).setContentDescription(getResources().getString(R.string.btn_ok));
        alertDialog.h(DialogInterface.BUTTON_NEGATIVE).setContentDescription(getResources().getString(R.string.btn_cancel));
    }

    /**
     * Swaps the layout manager and carries the scroll position over; any unlisted type falls back
     * to linear.
     */
    public void setLayoutType(LayoutType type)
    {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null)
        {
            // The current manager is cast to LinearLayoutManager; both managers created here pass,
            // since GridLayoutManager extends it.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).k();
        }

        switch (type) 
        {
            case GRID_LAYOUT_MANAGER:
                // columnCount is 1, so the grid shows a single column.
                layoutManager = new GridLayoutManager(getActivity(), columnCount);
                layoutType = LayoutType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                layoutManager = new LinearLayoutManager(getActivity());
                layoutType = LayoutType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                layoutManager = new LinearLayoutManager(getActivity());
                layoutType = LayoutType.LINEAR_LAYOUT_MANAGER;
                break;
        }

        recyclerView.setLayoutManager(layoutManager);
        // The position read from the previous manager is passed back once the new manager is set.
        recyclerView.k1(scrollPosition);
    }

    @Override
    public void onClick(View v)
    {
        // Confirm acts only on a non-empty record whose values changed; otherwise the click does
        // nothing.
        if(v.getId() == R.id.confirm_btn)
        {
            SingleRecordDataObject dataObject = (adapter != null) ? (SingleRecordDataObject) adapter.getDataObject() : null;
            if ((dataObject != null) && !dataObject.isEmpty() && dataObject.isFieldValuesChanged()) {

                if(dataObject.getConfirmationFields().size() > 0) {
                    showConfirmationDialog(dataObject);
                    // The update is left to the dialog's confirm button.
                    return;
                }
                else {
                    sectionDataAccessManager.updateSingleRecord(dataAccess, dataObject);
                }
            }
        }
        else if(v.getId() == R.id.cancel_btn && originalDataObject != null)
        {
            // Clear the changes in the dataObject by recreating the adapter with a fresh clone of the original record
            SingleRecordDataObject clonedDataObject = (SingleRecordDataObject) originalDataObject.Clone();
            // A fresh clone keeps originalDataObject untouched for later cancels.
            adapter = new MultiRecordFieldDataAdapter(getContext(), clonedDataObject);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
         }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and fields such as originalDataObject, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Initialize the parent layout. Let the adapter handle the content.
        View rootView = inflater.inflate(R.layout.singlerecord_content_layout, container, false);
        rootView.setTag("SingleRecordViewFragment");

        // Set up  OK and CANCEL buttons.
        Button b = (Button) rootView.findViewById(R.id.confirm_btn);
        Button c = (Button) rootView.findViewById(R.id.cancel_btn);
        b.setOnClickListener(this);
        c.setOnClickListener(this);

        // Access the recycler view. The adapter keeps the real content.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(getActivity());
        // The grid default only records the type; setLayoutType below replaces this manager, and a
        // saved type overrides the default.
        layoutType = LayoutType.GRID_LAYOUT_MANAGER;

        if (savedInstanceState != null)
        {
            layoutType = (LayoutType) savedInstanceState.getSerializable("layoutManager");
        }

        // Width is fixed to the container's measured width at inflate time, which is 0 if the
        // container has not been measured yet.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(container.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.single_record_content_layout);
        contentLayout.setLayoutParams(params);
        contentLayout.requestLayout();

        setLayoutType(layoutType);

        // The section shows a single record, number 0; when it is absent no adapter is created and
        // the list stays empty.
        originalDataObject = (SingleRecordDataObject) dataAccess.getRecordByNumber(0L);
        if (originalDataObject != null)
        {
            // The adapter edits a clone so the original remains available to discard changes.
            adapter = new MultiRecordFieldDataAdapter(getContext(), originalDataObject.Clone());
        }

        // Set the adapter
        recyclerView.setAdapter(adapter);

        // Improves performance
        recyclerView.setHasFixedSize(true);

        // Adds the divider only once per RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0)
        {
            recyclerView.h(new DividerItemDecorator(getContext(), 1));
        }

        sectionDataAccessManager = SectionDataAccessManager.getInstance();
        // Registers this fragment for update results each time the view is created.
        sectionDataAccessManager.setUpdateEventsListener(this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Read back in onCreateView to restore the layout type.
        outState.putSerializable("layoutManager", layoutType);
        super.onSaveInstanceState(outState);
    }
    //
    // Called when a single record update has completed
    //
    @Override
    public void onUpdateCompleted(SingleRecordDataObject dataObject)
    {
        // A section refresh takes precedence over a data refresh; at most one of them runs.
        SingleRecordDataObject newDataObject =  ((SingleRecordDataObject)dataObject);

        // Update the datasource with the new record
        //
        dataAccess.addOrUpdateRecord(newDataObject);

        // Refresh the sections if required
        //
        if(dataAccess.getNeedRefreshSections())
        {
            refreshListener.onNeedRefreshSections();
        }
        else if(newDataObject.getNeedRefreshData())
        {
            // Flag the section data for a refresh
            //
            dataAccess.DataLoaded = false;
            // DataLoaded is cleared before the listener is notified.
            refreshListener.onNeedRefreshSectionData();
        }
        // Keep an unmodified copy of the updated record
        originalDataObject = (SingleRecordDataObject) newDataObject.Clone();

        // Check if there have been errors or informational messages
        dataAccess.showLastError();
    }
    @Override
    public void onUpdateFailed(SingleRecordDataObject dataObject)
    {
        // Inform the user of any problems encountered updating the item
        dataAccess.showLastError();
    }
}
