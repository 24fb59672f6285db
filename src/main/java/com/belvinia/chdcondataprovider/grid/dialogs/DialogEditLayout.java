/*
 * Shows one dialog for adding, editing, copying or deleting a grid layout, with the mode taken
 * from a DialogType argument. newInstance stores the layouts manager in a static field and the
 * mode in the fragment's arguments, and onCreate reads the mode back. onCreateDialog builds the
 * form, shows the rows the mode needs and pre-fills it from the manager's current layout or from
 * defaults. OK checks the entered ID and then calls the manager operation for the mode. The
 * fragment also acts as the color listener for DialogColorPicker, which returns the layout's
 * background color.
 */
package com.belvinia.chdcondataprovider.grid.dialogs;

import com.belvinia.androidlib.text.EditTextValidator;
import com.belvinia.androidlib.text.TextIsValidListener;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.controls.SeekBarView;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutData;
import com.belvinia.chdcondataprovider.grid.listeners.ColorChangedListener;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerBase;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;

import dialogs.DialogType;

public class DialogEditLayout extends DialogFragment
implements TextIsValidListener, ColorChangedListener
{
    /**
     * Set in newInstance. The Bundle carries only the dialog type, so every instance uses the
     * manager passed last, and one restored in a new process uses the layouts' editing manager.
     */
    private static GridLayoutsManagerBase mGridLayoutManager;
    /**
     * Null until onCreate decodes it from the "dialogType" argument, and onCreateDialog relies on
     * it being set.
     */
    private DialogType mDialogType = null;
    protected EditText mIdView;
    protected EditText mNameView;
    private CheckBox mRemovePluAndDeptBox;
    private LinearLayout mRemovePluAndDeptRow;
    private LinearLayout mGridColumnCountRow;
    private LinearLayout mGridRowCountRow;
    private LinearLayout mBackgroundColorRow;
    private LinearLayout mPaddingRow;

    /**
     * These four hold form state. They are pre-filled in onCreateDialog, overwritten on OK, and
     * mLayoutBgColor is also updated by colorChanged.
     */
    private String mLayoutName;
    private int mLayoutId;
    private int mLayoutPadding;
    private int mLayoutBgColor;
    private Button mButtonBackgroundColor;


    public static DialogEditLayout newInstance(DialogType dialogType, GridLayoutsManagerBase gridLayoutsManagerBase)
    {
        // This overwrites the static field for all instances, and the mode travels in the Bundle
        // as its string form.
        mGridLayoutManager = gridLayoutsManagerBase;
        DialogEditLayout f = new DialogEditLayout();
        Bundle args = new Bundle();
        args.putString("dialogType", dialogType.toString());
        f.setArguments(args);
        return f;
    }


    /**
     * Only turns rows visible and never hides any, so rows not listed here keep the visibility set
     * in the layout XML. Add and Edit show padding, background color and grid size, Copy shows the
     * remove-PLU-and-department row, and Delete shows none of these.
     */
    private void updateUiVisibility(DialogType dialogType)
    {
        switch(dialogType)
        {
            case DialogType_Add:
            case DialogType_Edit:
                mPaddingRow.setVisibility(View.VISIBLE);
                mBackgroundColorRow.setVisibility(View.VISIBLE);
                mGridColumnCountRow.setVisibility(View.VISIBLE);
                mGridRowCountRow.setVisibility(View.VISIBLE);
                break;
            case DialogType_Copy:
            {
                mRemovePluAndDeptRow.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDialogType = DialogType.valueOf(getArguments().getString("dialogType"));
        // After process recreation the static field is empty, so the editing manager's singleton
        // is used as a fallback.
        if (mGridLayoutManager == null)
            mGridLayoutManager = GridLayoutsManagerEdit.getInstance();
    }


    @Override
    public void onTextIsValid(String text)
    {

    }


    /**
     * Scans IDs from 1 to 0x7FFD and returns the first one the editing manager's singleton does
     * not know, or -1 when all are taken. For example, with layouts 1, 2 and 4 it returns 3. The
     * check always uses that singleton, not mGridLayoutManager.
     */
    private int findFirstAvailableLayoutId()
    {
        for(int i = 1; i < 0x7FFE; ++i)
        {
            if(!GridLayoutsManagerEdit.getInstance().layoutExists(i))
                return i;
        }
        return -1;
    }


    private int getGridColumnCount()
    {
        // Add starts with 12 columns on a large display and 6 otherwise. Every other mode shows
        // the current layout's width, which is its column count.
        int gridColumnCount = ConfDataProviderApplication.isLargeDisplay(getContext()) ? 12 : 6; // (for Add)

        if(mDialogType != DialogType.DialogType_Add)
            gridColumnCount = mGridLayoutManager.getCurrentLayoutSize().getWidth();

        return gridColumnCount;
    }


    private int getGridRowCount()
    {
        // Add starts with 7 rows on a large display and 10 otherwise, and other modes use the
        // current layout's height.
        int gridRowCount = ConfDataProviderApplication.isLargeDisplay(getContext()) ? 7 : 10;

        if(mDialogType != DialogType.DialogType_Add)
            gridRowCount = mGridLayoutManager.getCurrentLayoutSize().getHeight();
        return gridRowCount;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder;
        final View view = inflater.inflate(R.layout.dialog_edit_layout, null, false);

        final TextView tvCaption = view.findViewById(R.id.add);
        mIdView = view.findViewById(R.id.field_textId);
        mRemovePluAndDeptRow = view.findViewById(R.id.no_plu_row);
        mRemovePluAndDeptBox = view.findViewById(R.id.field_checkbox);
        mNameView = view.findViewById(R.id.field_textName);
        mBackgroundColorRow = view.findViewById(R.id.rowBackgroundColor);
        mButtonBackgroundColor = view.findViewById(R.id.buttonBgColor);

        mButtonBackgroundColor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker gets this fragment as its listener. Cancel there reports the color it
                // was opened with, so the stored background color stays the same.
                DialogColorPicker dialogColorPicker = new DialogColorPicker(getContext(), getInstance(), mLayoutBgColor);
                dialogColorPicker.show();
            }
        });
        mGridColumnCountRow = view.findViewById(R.id.gridColumnCountRow);
        SeekBarView seekBarGridColumns = view.findViewById(R.id.seekBarGridColumns);
        // Both grid sliders run from 3 up to the GridLayoutData maximums, starting at the counts
        // from the two helpers above.
        seekBarGridColumns.setMin(3);
        seekBarGridColumns.setMax(GridLayoutData.MAX_COLUMN_COUNT);
        seekBarGridColumns.setProgress(getGridColumnCount());
        mGridRowCountRow = view.findViewById(R.id.gridRowCountRow);
        SeekBarView seekBarGridRows = view.findViewById(R.id.seekBarGridRows);
        seekBarGridRows.setMin(3);
        seekBarGridRows.setMax(GridLayoutData.MAX_ROW_COUNT);
        seekBarGridRows.setProgress(getGridRowCount());

        // Validates the name field with the bounds 1 and 32, reporting back to this fragment.
        final EditTextValidator textValidator = new EditTextValidator(mNameView, 1, 32);
        textValidator.setTextIsValidListener(this);

        // The current layout's ID and name are read in every mode. Add and Copy then replace the
        // shown ID with the first free one.
        mLayoutId = mGridLayoutManager.getCurrentLayoutId();
        mLayoutName = mGridLayoutManager.getCurrentLayoutName();

        // parseColor throws IllegalArgumentException on text it cannot parse. Add uses the fixed
        // literal and every other mode uses the current layout's stored color string.
        mLayoutBgColor = android.graphics.Color.parseColor(
                mDialogType == DialogType.DialogType_Add ? "#FF2f393d" :
                        mGridLayoutManager.getCurrentLayoutBackgroundColor()
        );

        mPaddingRow = view.findViewById(R.id.rowPadding);
        SeekBarView seekBarPadding = view.findViewById(R.id.seekBarPadding);
        // Padding runs from 0 to 24, starting at 3 for Add and at the current layout's padding
        // otherwise.
        seekBarPadding.setMax(24);

        seekBarPadding.setProgress(
                mDialogType == DialogType.DialogType_Add ?
                        3 : mGridLayoutManager.getCurrentLayoutPadding()
        );

        updateUiVisibility(mDialogType);

        switch(mDialogType)
        {
            case DialogType_Add:
                tvCaption.setText(getActivity().getResources().getString(R.string.add_layout));
                mIdView.setText(String.valueOf(findFirstAvailableLayoutId()));
                mButtonBackgroundColor.setBackgroundColor(mLayoutBgColor);
                break;

            case DialogType_Edit:
                tvCaption.setText(getActivity().getResources().getString(R.string.rename_layout));
                mIdView.setText(String.valueOf(mLayoutId));
                mIdView.setEnabled(false);
                mNameView.setText(mLayoutName);
                mButtonBackgroundColor.setBackgroundColor(mLayoutBgColor);
                break;

            case DialogType_Copy:
                // Copy proposes the old name with a suffix, so "Main" becomes "Main (copy)". It
                // does not paint the color button.
                tvCaption.setText(String.format("%s: %s - %s", getActivity().getResources().getString(R.string.copy_layout), mLayoutId, mLayoutName));
                mNameView.setText(mLayoutName + " (copy)");
                mIdView.setText(String.valueOf(findFirstAvailableLayoutId()));
                break;

            case DialogType_Delete:
                tvCaption.setText(getActivity().getResources().getString(R.string.delete_layout));
                mIdView.setText(String.valueOf(mLayoutId));
                mNameView.setText(mLayoutName);
                mNameView.setEnabled(false);
                mIdView.setEnabled(false);
                break;
        }

        final View layoutIdClear = view.findViewById(R.id.id_clear);
        // The ID cannot change in Edit or Delete, so its clear button is hidden. INVISIBLE rather
        // than GONE keeps the row's spacing.
        layoutIdClear.setVisibility((mDialogType == DialogType.DialogType_Delete || mDialogType == DialogType.DialogType_Edit) ? View.INVISIBLE : View.VISIBLE);
        layoutIdClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mIdView.getText().clear();
                mIdView.requestFocus();
            }
        });

        final View layoutNameClear = view.findViewById(R.id.name_clear);
        layoutNameClear.setVisibility(mDialogType == DialogType.DialogType_Delete ? View.INVISIBLE : View.VISIBLE);
        layoutNameClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mNameView.getText().clear();
                mNameView.requestFocus();
            }
        });

        final Button btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                int color = hasFocus ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
                v.setBackgroundColor(getResources().getColor(color));
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Empty or non-numeric text becomes 0, and 0 is rejected below without closing
                    // the dialog.
                    mLayoutId = Integer.parseInt(mIdView.getText().toString());
                } catch(NumberFormatException e)
                {
                    mLayoutId = 0;
                }

                if(mLayoutId == 0)
                {
                    Toaster.ShowLong(getContext(), "Layout ID cannot be empty!");
                    return;
                }

                mLayoutName = mNameView.getText().toString();
                Size newLayoutSize = null;

                // for other dialog types these 2 parameters come from the current layout, not from the UI
                if(mDialogType != DialogType.DialogType_Add && mDialogType != DialogType.DialogType_Edit)
                {
                    newLayoutSize = mGridLayoutManager.getCurrentLayoutSize();
                    mLayoutPadding = mGridLayoutManager.getCurrentLayoutPadding();
                } else
                {
                    newLayoutSize = new Size(seekBarGridColumns.getProgress(), seekBarGridRows.getProgress());
                    mLayoutPadding = seekBarPadding.getProgress();
                }

                // run edit operations
                switch(mDialogType)
                {
                    case DialogType_Add:
                    case DialogType_Copy:
                        // Add and Copy both clone the current layout under the new ID. The mode
                        // and checkbox state are passed so the manager can tell the two apart. An
                        // ID already in use shows a toast and leaves the dialog open.
                        if(mGridLayoutManager.layoutExists(mLayoutId))
                        {
                            Toaster.ShowLong(getContext(), "Layout exists: " + mLayoutId);
                            return;
                        } else
                            mGridLayoutManager.cloneCurrentLayout(mLayoutId, mLayoutName, newLayoutSize, mLayoutPadding, mLayoutBgColor, mDialogType, mRemovePluAndDeptBox.isChecked());
                        break;

                    case DialogType_Edit:
                        // The rename runs before the resize, so a failed resize returns with the
                        // new name already applied. The background color is changed only when the
                        // resize succeeds, and the padding after that.
                        mGridLayoutManager.renameLayout(mLayoutName);
                        if(!mGridLayoutManager.resizeLayout(newLayoutSize))
                        {
                            Toaster.ShowLong(getContext(), "Unable to resize the layout!");
                            return;
                        } else
                            mGridLayoutManager.changeLayoutBackgroundColor(mLayoutBgColor);
                        mGridLayoutManager.changeLayoutPadding(mLayoutPadding);
                        break;

                    case DialogType_Delete:
                        // Layout 1 is never deleted. Unlike the other errors, this case breaks
                        // rather than returns, so the dialog still closes after the toast.
                        if(mLayoutId == 1)
                        {
                            Toaster.ShowLong(getContext(), "Cannot delete initial layout!");
                            break;
                        } else
                            mGridLayoutManager.deleteLayout(mLayoutId);
                        break;
                }

                // Reached on every successful operation, and also after the refused deletion of
                // layout 1.
                dismiss();
            }
        });

        final Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        btnCancel.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                int color = hasFocus ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
                v.setBackgroundColor(getResources().getColor(color));
            }
        });

        builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }


    /**
     * Gives the anonymous click listener a reference to the fragment, since `this` there is the
     * listener.
     */
    private DialogEditLayout getInstance()
    {
        return this;
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Use the preferred dialog width, or the full width on narrower screens
        int dialogWidth;
        final DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        final int desiredWidth = getResources().getDimensionPixelSize(R.dimen.prg_normal_edit_dialog_width);
        if(metrics.widthPixels < desiredWidth)
        {
            // -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT. The width is
            // either the preferred dimension or the full screen width, and the height wraps the
            // content.
            dialogWidth = -1;
        } else
        {
            dialogWidth = desiredWidth;
        }

        getDialog().getWindow().setLayout(dialogWidth, -2);
        // Re-applied on every resume, so the size follows rotation or a display change.
        getDialog().setCanceledOnTouchOutside(false);
    }


    @Override
    public void colorChanged(int color)
    {
        // Called by DialogColorPicker on OK or Cancel. The stored value is what Add, Copy and Edit
        // pass to the manager when OK is pressed here.
        mLayoutBgColor = color;
        mButtonBackgroundColor.setBackgroundColor(color);
    }
}
