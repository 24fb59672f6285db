/*
 * Shows a modal two-column grid of the sections returned by getImportedSectionsAsArrayList, lets
 * the user check any of them, and on confirm sends the checked sections' JSON tags to an
 * ImportDialogListener. onCreateDialog inflates the same layout as the export dialog, routes
 * select-all and deselect-all to onClick, and wires OK and Cancel. onResume sizes the window
 * through setDialogParams. OK and Cancel both dismiss, and only OK with at least one checked
 * section reaches the listener.
 */
package com.belvinia.chdcondataprovider.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.SectionsAdapter;
import com.belvinia.chdcondataprovider.controls.SectionSelectorView;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

public class ImportDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Stored so onClick can later fetch the adapter from it.
     */
    protected RecyclerView mSectionsRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * Set by setDialogResultListener; if it is still null when OK is pressed, it is resolved from
     * the parent fragment or the activity.
     */
    ImportDialogListener mListener;

    private Button mButtonOk;
    private Button mButtonCancel;

    @Override
    public void onResume()
    {
        super.onResume();
        // Sizing waits for resume, when the dialog exists; setDialogParams skips the work if
        // getDialog is null.
        setDialogParams();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.sections_export_import_dialog, null, false);

        TextView title = v.findViewById(R.id.add);
        title.setText(R.string.import_dialog_title);

        mSectionsRecyclerView = v.findViewById(R.id.sections_recycler_view);

        // Two items per row.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Unlike the export dialog, the list comes from getImportedSectionsAsArrayList. The
        // adapter is final because the OK handler reads its checked positions.
        final SectionsAdapter adapter = new SectionsAdapter<>(getContext(), SectionDataAccessManager.getInstance().getImportedSectionsAsArrayList(), SectionSelectorView.class);
        // Enables checking of items, which select-all, deselect-all and the OK handler depend on.
        adapter.setChoiceMode(true);
        mSectionsRecyclerView.setAdapter(adapter);
        mSectionsRecyclerView.setLayoutManager(mLayoutManager);

        Button selectAll = v.findViewById(R.id.select_all);
        Button deselectAll = v.findViewById(R.id.deselect_all);

        // This fragment is the shared listener, and onClick separates the two buttons by id.
        selectAll.setOnClickListener(this);
        deselectAll.setOnClickListener(this);

        mButtonOk = v.findViewById(R.id.btn_ok);
        mButtonOk.setText(getActivity().getResources().getString(R.string.confirm));

        // The focused button is shown in the darker primary colour and goes back to the normal one
        // on focus loss.
        mButtonOk.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                int resNum = (hasFocus ?
                        R.color.design_default_color_primary_dark :
                        R.color.design_default_color_primary);

                v.setBackgroundColor(getResources().getColor(resNum));
            }
        });

        mButtonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Indexes into the adapter's list as they stand when OK is clicked.
                int[] checkedPositions = adapter.getCheckedPositions();

                // An empty selection skips the callback entirely; the dialog is still dismissed.
                if(checkedPositions.length > 0)
                {
                    Log.i("importDialog", "Import " + checkedPositions.length + " sections");

                    // Filled in checked-position order, so positions {1, 2} yield the tags of
                    // items 1 and 2 at indexes 0 and 1.
                    String[] sectionTags = new String[checkedPositions.length];

                    int position = 0;
                    for (int i : checkedPositions)
                    {
                        // Relies on every item being a Section.
                        Section s = (Section) adapter.getItem(i);
                        sectionTags[position++] = s.getJsonTag();
                    }

                    // After recreation the listener may be unset; fall back to a host that
                    // implements it, and skip the callback if there is none.
                    if (mListener == null)
                    {
                        // The parent fragment takes precedence over the activity, and the match is
                        // saved into mListener.
                        if (getParentFragment() instanceof ImportDialogListener)
                            mListener = (ImportDialogListener) getParentFragment();
                        else if (getActivity() instanceof ImportDialogListener)
                            mListener = (ImportDialogListener) getActivity();
                    }
                    if (mListener != null)
                        mListener.onImportConfirmClick(sectionTags);
                }

                // Runs whether or not a callback was made, so OK always closes the dialog.
                dismiss();
            }
        });

        mButtonCancel = v.findViewById(R.id.btn_cancel);
        mButtonCancel.setText(getActivity().getResources().getString(R.string.cancel));

        mButtonCancel.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                int resNum = (hasFocus ?
                        R.color.design_default_color_primary_dark :
                        R.color.design_default_color_primary);

                v.setBackgroundColor(getResources().getColor(resNum));
            }
        });

        // Cancel closes the dialog without notifying the listener.
        mButtonCancel.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // The inflated view is the dialog's only content, centred on screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);

        alertDialog.show();

        return alertDialog;
    }

    /**
     * Covers only the select-all and deselect-all ids, and casts the adapter set in
     * onCreateDialog.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.select_all)
        {
            ((SectionsAdapter) mSectionsRecyclerView.getAdapter()).checkAll();
        }
        else if(v.getId() == R.id.deselect_all)
        {
            ((SectionsAdapter) mSectionsRecyclerView.getAdapter()).uncheckAll();
        }
    }

    /**
     * Set proportional dialog's parameters.
     */
    private void setDialogParams()
    {
        // Dialog not yet displayed?
        if (getDialog() == null)
            return;

        Resources res = getResources();
        // The width is read from a dimension resource and replaced by MATCH_PARENT when the
        // display is narrower, for example a 600 px value on a 480 px screen.
        int width = res.getDimensionPixelSize(R.dimen.prg_normal_edit_cell_dialog_width);

        // Override parameters
        int requestWidth = width;
        if (getActivity().getResources().getDisplayMetrics().widthPixels < width)
        {
            requestWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Apply new values
        getDialog().getWindow().setLayout(requestWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Do not close the dialog when touching outside of it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Set the dialog results listener, that will receive the selected section tags.
     *
     * @param listener The modal dialog results listener.
     */
    public void setDialogResultListener(ImportDialogListener listener)
    {
        // Overwrites any previous listener; null leaves the host lookup on OK in effect.
        mListener = listener;
    }

    /**
     * Receives the chosen tags; parent fragments or activities that implement it are found
     * automatically.
     */
    public interface ImportDialogListener
    {
        /**
         * Callback with the JSON tags of the sections selected for import.
         */
        void onImportConfirmClick(String[] sectionTags);
    }
}
