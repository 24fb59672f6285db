/*
 * Shows one record's fields in a RecyclerView for editing and sends changed values to the shared
 * SectionDataAccessManager. onCreateView loads record 0 from mDataAccessor, keeps it in
 * mDataObject and gives the adapter a clone of it to edit. The confirm button saves the edited
 * clone, after a dialog when the record has confirmation fields. The cancel button rebuilds the
 * adapter from a fresh clone of mDataObject. The result of a save comes back through
 * onUpdateCompleted or onUpdateFailed, and a completed save makes the result the new mDataObject.
 */
package com.belvinia.chdcondataprovider.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;
import com.belvinia.chdcondataprovider.adapters.MultiRecordFieldDataAdapter;
import com.belvinia.chdcondataprovider.common.decorators.DividerItemDecorator;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.SingleRecord.SingleRecordDataObject;

import java.util.ArrayList;

public class SingleRecordViewFragment<T extends SingleRecordDataObject> extends BaseFragment implements View.OnClickListener,
        SectionDataAccessManager.UpdateEventsListener
{

    private static final String TAG = "SingleRecordViewFragment";
    private static final String KEY_DATA_OBJECT = "DataObject";
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected MultiRecordFieldDataAdapter mRecyclerViewAdapter;

    protected SingleRecordDataObject mDataObject;
    protected SectionDataAccessManager mDataAccessManager;

    /**
     * One column, so the grid layout shows the fields as a single list.
     */
    private final int SPAN_COUNT = 1;

    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.confirm_btn)
        {
            // The adapter holds the edited clone, not mDataObject, so edits are read from the
            // adapter.
            SingleRecordDataObject object = mRecyclerViewAdapter == null ? null
                    : (SingleRecordDataObject) mRecyclerViewAdapter.getDataObject();
            // A save starts only for a record that is non-empty and has changed values, so
            // pressing confirm with no edits does nothing.
            if (object != null && !object.isEmpty() && object.isFieldValuesChanged())
            {
                ArrayList<FieldData> fields = object.getConfirmationFields();
                // Confirmation fields decide the path: one or more shows the dialog first, none
                // saves at once.
                if (fields.size() > 0)
                {
                    showUpdateConfirmDialog(object);
                }
                else
                {
                    mDataAccessManager.updateSingleRecord(mDataAccessor, object);
                }
            }
        }
        else if (id == R.id.cancel_btn && mDataObject != null)
        {
            // Editing a new clone of mDataObject drops all unsaved edits while leaving mDataObject
            // itself unchanged.
            SingleRecordDataObject object = (SingleRecordDataObject) mDataObject.Clone();
            mRecyclerViewAdapter = new MultiRecordFieldDataAdapter(getContext(), object);
            mRecyclerView.setAdapter(mRecyclerViewAdapter);
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    public DataObjectRecyclerAdapter getAdapter()
    {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps field values such as mDataObject and the adapter when the host activity is
        // recreated; the view is still rebuilt in onCreateView.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.singlerecord_content_layout, container, false);
        v.setTag(TAG);

        Button okButton = v.findViewById(R.id.confirm_btn);
        Button cancelButton = v.findViewById(R.id.cancel_btn);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Get a reference to the RecyclerView
        mRecyclerView = v.findViewById(R.id.recyclerView);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // Grid is the default type, so setRecyclerViewLayoutManager below replaces the linear
        // manager created just above.
        mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;

        // restore layout manager
        if (savedInstanceState != null)
        {
            // Restores the type stored in onSaveInstanceState.
            mCurrentLayoutManagerType =
                    (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }

        // Make the content fit the width of the container.
        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(container.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixes the content width to the container's measured width when the view is inflated, so
        // container must be non-null here.
        LinearLayout singleRecContentLayout =
                v.findViewById(R.id.single_record_content_layout);
        singleRecContentLayout.setLayoutParams(params);
        singleRecContentLayout.requestLayout();

        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // Set DataAdapter for recycler view.
        mDataObject = (SingleRecordDataObject) mDataAccessor.getRecordByNumber(0L);
        if (mDataObject != null)
        {
            // The adapter gets a clone so edits stay apart from mDataObject until saved. With no
            // record, mRecyclerViewAdapter keeps its earlier value, which is null on first
            // creation.
            mRecyclerViewAdapter = new MultiRecordFieldDataAdapter(getContext(), mDataObject.Clone());
        }

        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);

        // Adds the divider only if the RecyclerView has no decoration yet, so it is never added
        // twice.
        if (mRecyclerView.getItemDecorationCount() == 0)
        {
            mRecyclerView.addItemDecoration(new DividerItemDecorator(getContext(), DividerItemDecoration.VERTICAL));
        }

        mDataAccessManager = SectionDataAccessManager.getInstance();

        // Results of updateSingleRecord arrive through onUpdateCompleted and onUpdateFailed on
        // this fragment.
        mDataAccessManager.setUpdateEventsListener(this);

        return v;
    }

    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType)
    {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null)
        {
            // The cast holds for both managers set here, since GridLayoutManager extends
            // LinearLayoutManager.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType)
        {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Keeps the first fully visible item in view after the layout manager is swapped.
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    private void showUpdateConfirmDialog(final SingleRecordDataObject dataObject)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        ArrayList<FieldData> fields = dataObject.getConfirmationFields();

        // The title comes from the first confirmation field, so the list must be non-empty, as
        // onClick checks.
        dialogBuilder.setTitle(fields.get(0).updateConfirmationMessage);

        StringBuilder builder = new StringBuilder();

        for (FieldData field : fields)
        {
            // Adds one line per field, for example "Volume: 5" for a field named Volume whose
            // value under its jsonTag is 5.
            builder.append(field.name + ": " + dataObject.mValues.get(field.jsonTag));
            builder.append('\n');
        }

        dialogBuilder.setMessage(builder.toString());

        // Set up the positive button and click listener
        dialogBuilder.setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The object saved is the one shown in the dialog, that is, the adapter's edited
                // clone.
                mDataAccessManager.updateSingleRecord(mDataAccessor, dataObject);
            }
        });

        //set up the negative button and click listener
        dialogBuilder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            // Does nothing, so cancelling only closes the dialog and keeps the edits on screen.
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        });

        final AlertDialog dialog = dialogBuilder.create();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();

        // The buttons can be looked up only after show(), so their content descriptions are set
        // last.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setContentDescription(getResources().getString(R.string.btn_ok));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setContentDescription(getResources().getString(R.string.btn_cancel));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Stores the layout type so onCreateView can restore it.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onUpdateCompleted(SingleRecordDataObject update)
    {
        mDataAccessor.addOrUpdateRecord(update);

        // A sections refresh takes precedence. Section data is reloaded only when no sections
        // refresh is needed and the update asks for it.
        if (mDataAccessor.getNeedRefreshSections())
        {
            mNeedRefreshSectionsListener.onNeedRefreshSections();
        }
        else if (update.getNeedRefreshData())
        {
            // Marks the accessor's data as not loaded before asking for a reload.
            mDataAccessor.DataLoaded = false;
            mNeedRefreshSectionsListener.onNeedRefreshSectionData();
        }

        // The clone becomes the baseline that cancel restores. The adapter is not rebuilt, so the
        // screen keeps showing the saved values.
        mDataObject = (SingleRecordDataObject) update.Clone();
        // Check for various errors happened during update.
        mDataAccessor.showLastError();
    }

    @Override
    public void onUpdateFailed(SingleRecordDataObject update)
    {
        // Check for various errors happened during update.
        mDataAccessor.showLastError();
    }
}
