/*
 * Shows the records of one multi-record section in a RecyclerView, either as a grid of item views
 * or as a table with a header row and row dividers. The mode comes from saved instance state or,
 * failing that, from shared preferences, and is written back to preferences each time the user
 * toggles it. The Add, Edit and Delete buttons go through the adapter, which calls back into this
 * fragment as its edit-dialog listener. Add and edit open a dialog built by reflection from
 * mDialogClass, so setDialogClass must be called first. Delete asks for confirmation, then removes
 * each record from the provider before removing it locally.
 */
package com.belvinia.chdcondataprovider.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.EditingAdapter;
import com.belvinia.chdcondataprovider.adapters.MultiRecordSectionDataAdapter;
import com.belvinia.chdcondataprovider.common.decorators.DividerItemDecorator;
import com.belvinia.chdcondataprovider.controls.MultiRecordItemTextView;
import com.belvinia.chdcondataprovider.controls.TableHeaderView;
import com.belvinia.chdcondataprovider.controls.TableRowView;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.SectionData.SectionData;
import com.belvinia.chdcondataprovider.dialogs.BaseDialog;
import dialogs.DialogType;

import java.lang.reflect.InvocationTargetException;

/**
 * T is the record type handed to the dialogs; the casts to T are unchecked.
 */
public class MultiRecordViewFragment<T extends MultiRecordDataObject> extends BaseFragment implements EditingAdapter.EditDialogListener, BaseDialog.DialogListener, SearchView.OnQueryTextListener {
    private static final String TAG = "MultiRecordViewFragment";

    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    /**
     * Used both as the preferences file name and as the int key inside that file; the stored value
     * is the layout enum's ordinal.
     */
    private static final String SharedPreferenceCurrentLayoutType = "CURRENT_LAYOUT_TYPE";

    /**
     * Holds the TableHeaderView only in table (linear) mode; the header is removed when switching
     * to grid.
     */
    private ViewGroup mHeaderContainerView;
    private TableHeaderView mHeaderView;

    protected MultiRecordSectionDataAdapter mRecyclerViewAdapter;
    /**
     * Last dialog opened for add or edit; it is null if showing was skipped or the dialog could
     * not be built.
     */
    private BaseDialog mBaseDialog;

    /**
     * Must have a no-argument constructor that reflection can reach, or no dialog opens.
     */
    protected Class<? extends BaseDialog> mDialogClass;

    public MultiRecordViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as mDialogClass survive
        // while onCreateView still runs again.
        setRetainInstance(true);
    }

    /**
     * Toggles between grid and table modes. A new adapter is built each time with the row view
     * class for the target mode, and setRecyclerViewLayoutManager then reads its scroll position
     * from that new adapter.
     */
    public void onChangeView(SectionBase dataObject) {
        if (mCurrentLayoutManagerType == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
            mHeaderContainerView.removeView(mHeaderView);
            mRecyclerViewAdapter = new MultiRecordSectionDataAdapter(getContext(), mDataAccessor, MultiRecordItemTextView.class);
            // Removes the divider added in table mode; the count check avoids the exception
            // removeItemDecorationAt throws for a missing index.
            if (mRecyclerView.getItemDecorationCount() > 0)
                mRecyclerView.removeItemDecorationAt(0);
        } else {
            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
            mHeaderView = new TableHeaderView(getContext());
            mHeaderView.setDataObject(dataObject);
            mRecyclerViewAdapter = new MultiRecordSectionDataAdapter(getContext(), mDataAccessor, TableRowView.class);
            mHeaderContainerView.addView(mHeaderView);
            // The guard keeps a second divider from being stacked on top of an existing one.
            if (mRecyclerView.getItemDecorationCount() == 0)
                mRecyclerView.addItemDecoration(new DividerItemDecorator(getContext(), DividerItemDecoration.VERTICAL));
        }
        mRecyclerViewAdapter.setEditDialogListener(this);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        // Preferences are written only here, so the mode picked at creation is saved only after a
        // toggle.
        setLayoutManagerInSharedPreference();
    }

    @Override
    public boolean updateRecordInProvider(MultiRecordDataObject mrdo) {
        // The local copy is updated only after the provider accepts the change, and showLastError
        // runs whether or not it did.
        boolean ret = false;
        if (mDataAccessor.updateRecordInProvider(mrdo)) {
            mDataAccessor.addOrUpdateRecord(mrdo);
            ret = true;
        }
        mDataAccessor.showLastError();
        return ret;
    }

    public void onEditDialog(int position) {
        // -1 means the adapter has no selected row.
        if (position == -1)
            return;
        MultiRecordDataObject mrdo = mRecyclerViewAdapter.getItem(position);
        mBaseDialog = showSectionDataDialog(DialogType.DialogType_Edit, (T) mrdo);
    }

    @Override
    public void onAddDialog(DataObject sectionData) {
        MultiRecordDataObject mrdo = (MultiRecordDataObject) sectionData;
        mBaseDialog = showSectionDataDialog(DialogType.DialogType_Add, (T) mrdo);
    }

    public BaseDialog showSectionDataDialog(DialogType type, T data) {
        BaseDialog ret = null;
        int txt;
        if (type == DialogType.DialogType_Add)
            txt = R.string.add_section_record;
        else
            txt = R.string.edit_section_record;

        // Gives a title such as the add or edit string followed by the section's name.
        String title = String.format("%s %s", getActivity().getResources().getString(txt), mDataAccessor.getSection().getName());

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Dialogs are shown under TAG, so an earlier dialog still attached blocks a second one and
        // null is returned.
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            return ret;
        }
        ft.addToBackStack(null);
        fm.executePendingTransactions();

        try {

            // Reflection creates the dialog; listener, data and title are set before show so the
            // dialog has them when it appears.
            ret = mDialogClass.getDeclaredConstructor().newInstance();
            ret.setTitle(title);
            ret.setDataObject(data);
            ret.setDialogListener(this);
            ret.show(fm, TAG);

        } catch (java.lang.InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // On a reflection failure only the stack trace is printed, and null is returned.
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onDeleteDialog() {
        showDeleteConfirmDialog();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the adapter on each keystroke; returning true marks the change as handled.
        getAdapter().getFilter().filter(newText);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.multirecord_content_layout, container, false);
        rootView.setTag(TAG);

        mHeaderContainerView = rootView.findViewById(R.id.header_layout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        // Saved state takes priority over preferences, so recreation keeps the mode that was
        // active.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        } else {
            mCurrentLayoutManagerType = getLayoutManagerFromSharedPreference();
        }

        // Grid mode adds neither a header nor a divider.
        if (mCurrentLayoutManagerType == LayoutManagerType.GRID_LAYOUT_MANAGER) {
            mRecyclerViewAdapter = new MultiRecordSectionDataAdapter(getContext(), mDataAccessor, MultiRecordItemTextView.class);
        } else {
            mHeaderView = new TableHeaderView(getContext());
            mHeaderView.setDataObject(mDataAccessor.getSection());
            mRecyclerViewAdapter = new MultiRecordSectionDataAdapter(getContext(), mDataAccessor, TableRowView.class);
            mHeaderContainerView.addView(mHeaderView);
            // No count check is needed here because the RecyclerView was just inflated and has no
            // decorations.
            mRecyclerView.addItemDecoration(new DividerItemDecorator(getContext(), DividerItemDecoration.VERTICAL));
        }

        mRecyclerViewAdapter.setEditDialogListener(this);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        Button btnAdd = rootView.findViewById(R.id.fbAdd);
        Button btnDelete = rootView.findViewById(R.id.fbDelete);
        Button btnEdit = rootView.findViewById(R.id.fbEdit);

        // The button is hidden when the section does not allow deletion.
        btnDelete.setVisibility(mDataAccessor.getCanDeleteRecord() ? View.VISIBLE : View.GONE);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({"unchecked"})
            @Override
            public void onClick(View v) {
                // Adding is blocked at the limit, for example 5 records with a maximum of 5 shows
                // a toast instead.
                if (mDataAccessor.getRecordCount() < mDataAccessor.getMaxRecordCount()) {
                    SectionData data = new SectionData(mDataAccessor);
                    mRecyclerViewAdapter.onItemAdd(data);
                } else
                    Toaster.ShowLong(getContext(), getString(R.string.record_count_exceeded));
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked again even though the button is hidden when deletion
                // is not allowed.
                if (mDataAccessor.getCanDeleteRecord()) {
                    if (mRecyclerViewAdapter.getItemCount() > 0) {
                        int index = mRecyclerViewAdapter.getSelectedPosition();
                        int[] checkedpos = mRecyclerViewAdapter.getCheckedPositions();
                        // Delete goes ahead if there is a single selection or at least one checked
                        // row.
                        if (index != -1 || checkedpos.length > 0)
                            mRecyclerViewAdapter.onItemDelete();
                    }
                } else
                    Toaster.ShowLong(getContext(), getString(R.string.cannot_delete_records));
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecyclerViewAdapter.getItemCount() > 0) {
                    int index = mRecyclerViewAdapter.getSelectedPosition();
                    // Edit needs a selected row; checked rows alone do nothing here.
                    if (index != -1)
                        mRecyclerViewAdapter.onItemEdit(index);
                }
            }
        });

        return rootView;
    }

    /**
     * Create Delete Confirmation Dialog.
     */
    private void showDeleteConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Section.deleteConfirmationMsg);

        // Both values are captured when the dialog opens and are reused by the confirm handler.
        final int[] positions = mRecyclerViewAdapter.getCheckedPositions();
        final int index = mRecyclerViewAdapter.getSelectedPosition();

        StringBuilder sb = new StringBuilder();
        // Checked rows take priority over the single selection.
        if (positions.length > 0) {
            for (int value : positions) {

                MultiRecordDataObject mrdo = mRecyclerViewAdapter.getItem(value);

                // Each line shows the primary key and the value of the second field in mFields.
                sb.append(mrdo.getPrimaryKey() + " - " + mrdo.mValues.get(mrdo.mFields.valueAt(1).jsonTag).toString()); //skip primary key value it is first
                sb.append('\n');
            }
        } else {
            // With nothing checked and nothing selected, no dialog is shown.
            if (index == -1)
                return;

            MultiRecordDataObject record = mRecyclerViewAdapter.getItem(index);
            sb.append(record.getPrimaryKey() + " - " + record.mValues.get(record.mFields.valueAt(1).jsonTag).toString()); //skip primary key value it is first
        }

        builder.setMessage(sb.toString());

        builder.setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @SuppressWarnings({"unchecked"})
            public void onClick(DialogInterface dialog, int id) {
                if (positions.length > 0) {
                    // Walking backwards means that, if the positions are ascending, removing a
                    // record does not shift the positions still to be visited.
                    for (int i = positions.length - 1; i >= 0; i--) {
                        MultiRecordDataObject mrdo = mRecyclerViewAdapter.getItem(positions[i]);

                        // A record is removed locally only if the provider removal succeeded.
                        boolean ret = mDataAccessor.removeRecordFromProvider(mrdo);
                        if (ret) {
                            mDataAccessor.removeRecord(mrdo);
                        }
                    }
                    mRecyclerViewAdapter.uncheckAll();
                } else {
                    MultiRecordDataObject record = mRecyclerViewAdapter.getItem(index);
                    boolean ret = mDataAccessor.removeRecordFromProvider(record);
                    if (ret)
                        mDataAccessor.removeRecord(record);
                }
                // Any error is reported once, after all the removals.
                mDataAccessor.showLastError();
            }
        });
        builder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();

        // getButton returns the buttons only after show, so the accessibility descriptions must be
        // set after it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setContentDescription(getResources().getString(R.string.btn_ok));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setContentDescription(getResources().getString(R.string.btn_cancel));
    }

    /**
     * Replaces the layout manager and records the mode. The scroll position is the adapter's
     * selected position only when a layout manager already exists; on the first call it is 0.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = mRecyclerViewAdapter.getSelectedPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // Two columns normally and three when R.bool.isTablet is true.
                int spanCount = 2;
                if (getResources().getBoolean(R.bool.isTablet)) {
                    spanCount = 3;
                }
                mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back in onCreateView, where it takes priority over the stored preference.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void setLayoutManagerInSharedPreference() {
        SharedPreferences preferences = getContext().getSharedPreferences(SharedPreferenceCurrentLayoutType, Context.MODE_PRIVATE);
        // Stores the ordinal; apply writes it asynchronously.
        preferences.edit().putInt(SharedPreferenceCurrentLayoutType, mCurrentLayoutManagerType.ordinal()).apply();
    }

    /**
     * A stored 0 or a missing entry gives grid, and any other value gives linear. This matches
     * setLayoutManagerInSharedPreference only if GRID_LAYOUT_MANAGER has ordinal 0.
     */
    private LayoutManagerType getLayoutManagerFromSharedPreference() {
        LayoutManagerType tp = LayoutManagerType.GRID_LAYOUT_MANAGER;
        SharedPreferences preferences = getContext().getSharedPreferences(SharedPreferenceCurrentLayoutType, Context.MODE_PRIVATE);
        int type = preferences.getInt(SharedPreferenceCurrentLayoutType, 0);
        if (type != 0)
            tp = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        return tp;
    }

    @Override
    public MultiRecordSectionDataAdapter getAdapter() {
        return mRecyclerViewAdapter;
    }

    /**
     * May be null; see mBaseDialog.
     */
    public BaseDialog getBaseDialog() {
        return mBaseDialog;
    }

    public void setDialogClass(Class<? extends BaseDialog> mDialogClass) {
        this.mDialogClass = mDialogClass;
    }
}
