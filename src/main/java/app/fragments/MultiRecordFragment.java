/*
 * Lists the records of a multi-record section in a RecyclerView, either as a grid of item views or
 * as a table with a header row, and turns add, edit and delete actions into dialogs. The layout
 * type comes from saved instance state or from SharedPreferences; toggleLayout flips it, builds a
 * new adapter and stores the choice. The buttons call the adapter's onItemAdd, onItemEdit and
 * onItemDelete, while the EditDialogListener callbacks open a record dialog built by reflection
 * from dialogClass or a delete confirmation. A record dialog reports back through validate, which
 * writes to the provider first and updates the local data only on success; deletions follow the
 * same order.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ToastHelper;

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

import dialogs.AbstractRecordDialogFragment;
import dialogs.DialogType;

import java.lang.reflect.InvocationTargetException;

/// <summary> Fragment with a recycler view. </summary>
public class MultiRecordFragment <T extends MultiRecordDataObject>
        extends SectionFragment
        implements EditingAdapter.EditDialogListener,
                   AbstractRecordDialogFragment.RecordValidator,
                   android.widget.SearchView.OnQueryTextListener
{
    /// <summary> Recycler view.</summary>
    protected RecyclerView  recyclerView;
    /// <summary> Layout manager matching the layout type. </summary>
    protected RecyclerView.LayoutManager layoutManager;
    /// <summary> Fragment data adapter.</summary>
    protected MultiRecordSectionDataAdapter adapter;
    /// <summary> Dialog class type. Used for showing edit/add dialogs.</summary>
    protected  Class<? extends AbstractRecordDialogFragment> dialogClass;
    /// <summary> Table header view.</summary>
    private TableHeaderView tableHeader;
    /// <summary> Table header view holder. It is not part of the same view as the table.</summary>
    private ViewGroup headerLayout;
    /// <summary> Current dialog instance. It holds the current add/edit request.</summary>
    private AbstractRecordDialogFragment dialog;


    /// <summary> Returns the saved layout type or the grid layout if no layout type has been saved. </summary>
    private LayoutType loadLayoutType()
    {
        // The preferences file and the key share one name. The stored value is a LayoutType
        // ordinal: 0, also the default when nothing is stored, means grid, and any other value
        // means linear.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("CURRENT_LAYOUT_TYPE", 0);

        return (sharedPreferences.getInt("CURRENT_LAYOUT_TYPE", 0) == 0) ? LayoutType.GRID_LAYOUT_MANAGER : LayoutType.LINEAR_LAYOUT_MANAGER;
    }

    /// <summary> Saves the value of {@link #layoutType} for future use. </summary>
    private void saveLayoutType()
    {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("CURRENT_LAYOUT_TYPE",  0);
        // The ordinal is stored, so reordering the LayoutType constants would change what stored
        // values mean. apply writes in the background.
        sharedPreferences.edit().putInt("CURRENT_LAYOUT_TYPE", layoutType.ordinal()).apply();
    }


    /// <summary> Shows the delete confirmation dialog. This dialog shows a list of the records
    /// which will be deleted (selected records with checkbox, the highlighted
    /// record or the records with their checkboxes checked) and confirm records
    /// deletion. </summary>
    private void showDeleteConfirmation()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(Section.deleteConfirmationMsg);
        // Checked records take priority over the highlighted one; a selected position of -1 means
        // nothing is highlighted.
        final int[] checkedArray = adapter.getCheckedPositions();
        final int selPos         = adapter.getSelectedPosition();
        StringBuilder messageText = new StringBuilder();

        if (checkedArray.length > 0)
        {
            for (int pos : checkedArray) {
                MultiRecordDataObject sectionData = adapter.getItem(pos);
                // Each line is the primary key followed by the value of the field at index 1 of
                // mFields, looked up by its json tag, for example "7 - Pump".
                messageText.append(sectionData.getPrimaryKey() + " - " + sectionData.mValues.get(sectionData.mFields.valueAt(1).jsonTag).toString());
                messageText.append('\n');
            }
        } else if (selPos != -1)
        {
            MultiRecordDataObject sectionData = adapter.getItem(selPos);
            messageText.append(sectionData.getPrimaryKey() + " - " + sectionData.mValues.get(sectionData.mFields.valueAt(1).jsonTag).toString());
        } else
        {
            // With nothing checked and nothing selected, no dialog is shown.
            return;
        }

        dialogBuilder.setMessage(messageText.toString());
        dialogBuilder.setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Uses the checked positions and selection captured when the dialog was built, not
                // the state at the time of the click.
                if (checkedArray.length > 0)
                {
                    for (int w = checkedArray.length - 1; w >= 0; w--)
                    {
                        MultiRecordDataObject itemToRemove = adapter.getItem(checkedArray[w]);
                        // A record leaves the local data only after the provider reports success;
                        // a failed removal keeps the record and its error is shown below.
                        if (dataAccess.removeRecordFromProvider(itemToRemove))
                        {
                            dataAccess.removeRecord(itemToRemove);
                        }
                    }
                    adapter.uncheckAll();
                } else
                {
                    MultiRecordDataObject itemToRemove = adapter.getItem(selPos);
                    if (dataAccess.removeRecordFromProvider(itemToRemove))
                    {
                        dataAccess.removeRecord(itemToRemove);
                    }
                }
                // Called after every confirmed deletion, whatever the outcome of each removal.
                dataAccess.showLastError();
            }
        });

        dialogBuilder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        AlertDialog dlg = dialogBuilder.create();
        // The window is requested from the created dialog before show so it opens centred.
        dlg.getWindow().setGravity(Gravity.CENTER);
        dlg.show();
        // Fix the content description of the button
        Button button = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setContentDescription(getResources().getString(R.string.btn_ok));
        Button cancelButton = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setContentDescription(getResources().getString(R.string.btn_cancel));
    }

    //region AbstractRecordDialogFragment.RecordValidator
    /// <summary> Add/update a new record in the database.  </summary>
    @Override
    public boolean validate(MultiRecordDataObject record)
    {
        boolean updated = false;

        // The provider is written first; the local list is updated only when that succeeds, and
        // the return value tells the dialog whether the record was accepted.
        if (dataAccess.updateRecordInProvider(record)) {
            dataAccess.addOrUpdateRecord(record);
            updated = true;
        }
        dataAccess.showLastError();

        return updated;
    }

    public MultiRecordSectionDataAdapter getAdapter()
    {
        return adapter;
    }
    //endregion
    //region Public methods
    public AbstractRecordDialogFragment currentDialog()
    {
        return dialog;
    }


    /***
     * Toggle the layout beween list and table. When the table is selected, the table header is created and shown.
     * @param inflatable - Inflatable used to create the table header.
     */
    public void toggleLayout(SectionBase inflatable)
    {
        if (layoutType == LayoutType.LINEAR_LAYOUT_MANAGER)
        {
            layoutType = LayoutType.GRID_LAYOUT_MANAGER;
            headerLayout.removeView(tableHeader);
            // Every toggle creates a new adapter with the item view class for the mode, so
            // selection and checks held by the old adapter are not carried over.
            adapter = new MultiRecordSectionDataAdapter(getContext(), dataAccess, MultiRecordItemTextView.class);

            // Removes the divider added for table mode, which is expected at index 0.
            if (recyclerView.getItemDecorationCount() > 0)
                recyclerView.removeItemDecorationAt(0);
        }
        else
        {
            layoutType = LayoutType.LINEAR_LAYOUT_MANAGER;
            tableHeader = new TableHeaderView(getContext());
            tableHeader.setDataObject(inflatable);
            adapter = new MultiRecordSectionDataAdapter(getContext(), dataAccess, TableRowView.class);
            headerLayout.addView(tableHeader);
            // Add separator and padding for table mode
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecorator(getContext(), LinearLayoutManager.VERTICAL));
        }

        // Show correct layout manager
        adapter.setEditDialogListener(this);
        recyclerView.setAdapter(adapter);
        // Must follow setAdapter, because applyLayoutManager reads the selected position from the
        // current adapter.
        applyLayoutManager(layoutType);
        // Save the current state
        saveLayoutType();
    }

    public void setDialogClass(Class<? extends AbstractRecordDialogFragment> dialogClass)
    {
        this.dialogClass = dialogClass;
    }
    //endregion
    //region Layout handlers
    /***
     * Applies the layout manager to the recycler view.
     * @param layoutType - New layout type
     */
    public void applyLayoutManager(LayoutType layoutType)
    {
        RecyclerView.LayoutManager currentLayoutManager = recyclerView.getLayoutManager();
        // The scroll target is the adapter's selected position when a layout manager already
        // exists; on the first call from onCreateView none is set, so it is 0.
        int layoutPosition = (currentLayoutManager != null) ? adapter.getSelectedPosition() : 0;
        // Grid mode uses 2 columns on phones and 3 on tablets.
        int gridColumns    = 2;


        /// Choose layout manager
        switch (layoutType)
        {
            case GRID_LAYOUT_MANAGER:
                if (getResources().getBoolean(R.bool.isTablet)) {
                    gridColumns = 3;
                }
                this.layoutManager = new GridLayoutManager(this.getActivity(), gridColumns);
                this.layoutType    = LayoutType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                this.layoutManager = new LinearLayoutManager(this.getActivity());
                this.layoutType    = LayoutType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                this.layoutManager = new LinearLayoutManager(this.getActivity());
                this.layoutType    = LayoutType.LINEAR_LAYOUT_MANAGER;
                break;
        }

        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.scrollToPosition(layoutPosition);    }
    //endregion
    /***
     * Shows a dialog which allows the user to add/edit a new record.
     * @param dialogType - Represents the appearance of the dialog
     * @param record  - Record used as binder between the dialog and the user
     * @return - Returns the newly created dialog or null if the same action is already triggered.
     */
    public AbstractRecordDialogFragment showRecordDialog(DialogType dialogType, T record)
    {

        // The title is the add or edit string followed by the section name.
        int titleID = (dialogType == DialogType.DialogType_Add) ? R.string.add_section_record : R.string.edit_section_record;
        String title  = String.format("%s %s", getActivity().getResources().getString(titleID), dataAccess.getSection().getName());

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment already registered under this tag means a record dialog is open, so null is
        // returned instead of opening a second one.
        Fragment newFragment = fm.findFragmentByTag("MultiRecordViewFragment");
        // A record dialog is already present
        if (newFragment != null)
        {
            return null;
        }

        // Add the transaction to the back stack
        ft.addToBackStack(null);
        // Run pending transactions before showing the dialog
        fm.executePendingTransactions();

        try
        {
            // dialogClass must be set through setDialogClass and have a no-argument constructor;
            // any reflection failure is printed and the method returns null.
            AbstractRecordDialogFragment newDialog = dialogClass.getDeclaredConstructor().newInstance();
            newDialog.setTitle(title);
            newDialog.setRecord(record);
            newDialog.setValidator(this);
            // Showing under this tag is what lets the lookup above find the open dialog on the
            // next request.
            newDialog.show(fm, "MultiRecordViewFragment");
            return newDialog;
        }
        catch (java.lang.InstantiationException | java.lang.IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    //region EditingAdapter.EditDialogListener
    @Override
    public void onAddDialog(DataObject dataObject)
    {
        MultiRecordDataObject selectedRecord = (MultiRecordDataObject) dataObject;
        // Holds the new dialog, or null when one was already open or could not be created.
        dialog = showRecordDialog(DialogType.DialogType_Add, (T) selectedRecord);

    }
    //endregion

    /// <summary> Restore the state of the instance.</summary>
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The instance, with its adapter and data access, is kept across configuration changes
        // instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.multirecord_content_layout, container, false);
        root.setTag("MultiRecordViewFragment");

        headerLayout = root.findViewById(R.id.header_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // Saved instance state wins over the stored preference; the key matches the one written in
        // onSaveInstanceState.
        layoutType = (savedInstanceState != null) ? (LayoutType) savedInstanceState.getSerializable("layoutManager") : loadLayoutType();

        // Grid mode uses item text views; table mode adds a header built from the section, table
        // row views and a divider between rows.
        if (layoutType == LayoutType.GRID_LAYOUT_MANAGER)
        {
            adapter = new MultiRecordSectionDataAdapter(getContext(), dataAccess, MultiRecordItemTextView.class);
        }
        else
        {
            tableHeader = new TableHeaderView(getContext());
            tableHeader.setDataObject(dataAccess.getSection());
            adapter = new MultiRecordSectionDataAdapter(getContext(), dataAccess, TableRowView.class);
            headerLayout.addView(tableHeader);
            // Add separator and padding for table mode
            recyclerView.addItemDecoration(new DividerItemDecorator(getContext(), LinearLayoutManager.VERTICAL));
        }

        adapter.setEditDialogListener(this);
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter because it reads the adapter's selected position when a layout
        // manager is present.
        applyLayoutManager(layoutType);

        Button addButton    = (Button) root.findViewById(R.id.fbAdd);
        Button deleteButton = (Button) root.findViewById(R.id.fbDelete);
        Button editButton   = (Button) root.findViewById(R.id.fbEdit);
        // The delete button is hidden when the section does not allow deleting records.
        deleteButton.setVisibility(dataAccess.getCanDeleteRecord() ? View.VISIBLE : View.GONE);

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A record is added only while the count is below the maximum: with a maximum of
                // 10 and 10 records, the toast is shown instead.
                if (dataAccess.getRecordCount() < dataAccess.getMaxRecordCount())
                {

                    SectionData record = new SectionData(dataAccess);
                    // A fresh SectionData bound to this data access is handed to the adapter's add
                    // path.
                    adapter.onItemAdd(record);
                }
                else
                {
                    ToastHelper.show(getContext(), getString(R.string.record_count_exceeded));
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (dataAccess.getCanDeleteRecord()) {
                    if (adapter.getItemCount() > 0) {
                        int selPos = adapter.getSelectedPosition();
                        int[] checkedArray = adapter.getCheckedPositions();
                        // Delete needs either a highlighted record or at least one checked record.
                        if (selPos != -1 || checkedArray.length > 0) {
                            adapter.onItemDelete();
                        }
                    }
                } else {
                    ToastHelper.show(getContext(), getString(R.string.cannot_delete_records));
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (adapter.getItemCount() > 0)
                {
                    int selPos = adapter.getSelectedPosition();
                    if (selPos != -1)
                    {
                        // Only the highlighted record is edited; checked records are ignored here.
                        adapter.onItemEdit(selPos);
                    }
                }
            }
        });

        return root;
    }

    //region EditingAdapter.EditDialogListener
    @Override
    public void onDeleteDialog()
    {
        showDeleteConfirmation();
    }

    @Override
    public void onEditDialog(int selectedPosition)
    {
        // -1 means no selection, so no dialog is opened.
        if (selectedPosition == -1)
            return;
        MultiRecordDataObject selectedRecord = adapter.getItem(selectedPosition);
        dialog =  showRecordDialog(DialogType.DialogType_Edit, (T) selectedRecord);
    }

    //endregion

    // Not implemented:
    @Override
    public boolean onQueryTextSubmit(String s)
    {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        // Filters the adapter on every text change; returning true marks the change as handled.
        getAdapter().getFilter().filter(s);
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stored under the key read back in onCreateView, so a recreated view keeps the current
        // mode.
        outState.putSerializable("layoutManager", this.layoutType);

        super.onSaveInstanceState(outState);
    }
}
