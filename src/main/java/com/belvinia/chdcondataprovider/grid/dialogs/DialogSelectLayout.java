/*
 * Lets the user pick one of the grid layouts known to the GridLayoutsManagerEdit singleton and
 * switch to it. onCreateDialog inflates a custom view and fills a one-column RecyclerView with the
 * manager's layouts as name/value items. It preselects and scrolls to the current layout id, wires
 * OK to switch to the selected item's value before dismissing, and wires Cancel to dismiss only.
 * onResume then sizes the dialog window and stops touches outside it from closing it.
 */
package com.belvinia.chdcondataprovider.grid.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.controls.SpinnerItemView;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.grid.adapters.GridEditLayoutAdapter;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;

public class DialogSelectLayout extends DialogFragment {

    protected RecyclerView mRecyclerView;
    protected GridEditLayoutAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    private int mLayoutId;
    private Button mButtonOk;
    private Button mButtonCancel;
    private TextView mCustomTitleView;

    /**
     * DialogFragment subclasses need a public no-argument constructor so the framework can
     * recreate them.
     */
    public DialogSelectLayout() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.recyclerview_select_layout, null, false);
        // The view with id add serves as the dialog's title.
        mCustomTitleView = dialogView.findViewById(R.id.add);
        mCustomTitleView.setText(R.string.select_layout_dialog_title);

        mRecyclerView = dialogView.findViewById(R.id.recycler_view);

        mAdapter = new GridEditLayoutAdapter(getContext(),
        		GridLayoutsManagerEdit.getInstance().getAsNameValueList(false), SpinnerItemView.class);

        // A grid with a span count of 1 lays the items out as a single column.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The selection and the scroll position both come from the manager's current layout id, so
        // the dialog opens on the active layout.
        mLayoutId = GridLayoutsManagerEdit.getInstance().getCurrentLayoutId();
        int position = mAdapter.getPosition(mLayoutId);
        mAdapter.setSelection(position);
        mRecyclerView.scrollToPosition(position);

        mButtonOk = dialogView.findViewById(R.id.btn_ok);
        mButtonOk.setText(getActivity().getResources().getString(R.string.confirm));
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The chosen item's value is the layout id passed to switchToLayout, and the
            	// switch happens before the dialog closes.
            	int selectedPosition = mAdapter.getSelectedPosition();
                NameValueDataObject selectedItem = mAdapter.getItem(selectedPosition);
                mLayoutId = (int) selectedItem.getValue();

                GridLayoutsManagerEdit.getInstance().switchToLayout(mLayoutId);
                dismiss();
            }
        } );
        mButtonOk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Swaps between the dark and the normal primary color so the focused button stands
				// out.
				int colorId = hasFocus ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
		    	v.setBackgroundColor(getResources().getColor(colorId));
			}
        });
       
        mButtonCancel = dialogView.findViewById(R.id.btn_cancel);
        mButtonCancel.setText(getActivity().getResources().getString(R.string.cancel));
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                dismiss();
            }
        });
        // Cancel uses the same focus coloring as OK.
        mButtonCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int colorId = hasFocus ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
		    	v.setBackgroundColor(getResources().getColor(colorId));
			}
        });
        
        // The builder gets no title or buttons, because the inflated view supplies both.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);

        return dialogBuilder.create();
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Uses the dimension's width unless the screen is narrower. With a 600px dimension, a
        // 480px screen gets MATCH_PARENT and a 1080px screen gets 600px; the height always wraps
        // the content.
        int requestedWidth = getResources().getDimensionPixelSize(R.dimen.prg_normal_edit_dialog_width);
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int actualWidth = screenWidth < requestedWidth ? WindowManager.LayoutParams.MATCH_PARENT : requestedWidth;

        getDialog().getWindow().setLayout(actualWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);
    }
    
    
}
