/*
 * Runs a modal color chooser in which a color wheel view, preset radio buttons and a grid of saved
 * custom color slots all feed one current color, mColor, through a shared update listener. The
 * custom slots are loaded from SharedPreferences when the dialog is created. When the dialog is
 * shown, the current color is matched against the presets and then against the slots to pre-select
 * one. OK reports mColor to the caller's listener and Cancel reports the color the dialog opened
 * with. Both buttons write every slot's color back to preferences before dismissing.
 */
package com.belvinia.chdcondataprovider.grid.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.grid.adapters.ColorPickerAdapter;
import com.belvinia.chdcondataprovider.grid.colors.CustomColorState;
import com.belvinia.chdcondataprovider.grid.controls.ColorPickerView;
import com.belvinia.chdcondataprovider.grid.holders.ColorPickerViewHolder;
import com.belvinia.chdcondataprovider.grid.listeners.ColorChangedListener;
import com.belvinia.chdcondataprovider.grid.listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DialogColorPicker extends Dialog
{
    private static final String RecentColoursTag = "RECENT_COLOURS"; // preferences id
    /**
     * Because the grid scrolls horizontally, this span count is the number of rows: the 10 slots
     * form 2 rows of 5 columns.
     */
    private static final int CUSTOM_COLOR_ROW_COUNT = 2;
    /**
     * The number of slot colors read from preferences, which sets the adapter's item count.
     */
    private static final int CUSTOM_COLOR_BUTTON_COUNT = 10;
    private final ColorPickerView mColorPickerView;
    private final ColorChangedListener mColorChangedOnDialogClosedListener;
    private final int mInitialColor;
    private final SharedPreferences mSharedPreferences;
    private ColorPickerAdapter mAdapter;
    private RecyclerView mRecyclerViewCustomColors;
    /**
     * The working choice. Every source writes it only through updateColorListener, and OK reports
     * it.
     */
    private int mColor;
    private RadioGroup mRadioGroup;


    public DialogColorPicker(Context context, ColorChangedListener listener, int initialColor)
    {
        super(context);
        mColorChangedOnDialogClosedListener = listener;
        mInitialColor = initialColor;
        mColor = mInitialColor;
        mColorPickerView = new ColorPickerView(getContext(), listener, mInitialColor);
        // Mode 0 is Context.MODE_PRIVATE. The same preferences object is used for both loading and
        // storing the slots.
        mSharedPreferences = getContext().getSharedPreferences(RecentColoursTag, 0);
    }


    /**
     * Collects one view holder per custom color slot, in adapter position order. Slots not laid
     * out are bound to a detached holder so they are searched and stored as well.
     */
    private List<RecyclerView.ViewHolder> getAllCustomColorViewHolders()
    {
        List<RecyclerView.ViewHolder> list = new ArrayList<>();
        for(int i = 0; i < mAdapter.getItemCount(); i++)
        {
            // This returns null for positions that are not currently laid out, for example slots
            // scrolled off screen.
            RecyclerView.ViewHolder holder = mRecyclerViewCustomColors.findViewHolderForAdapterPosition(i);
            list.add(holder != null ? holder : bindDetachedViewHolder(mAdapter, mRecyclerViewCustomColors, i));
        }
        return list;
    }


    /**
     * Creates a fresh holder of the position's view type and binds it without attaching it to the
     * parent, so its only use is to carry the slot's bound color. Each call builds a new holder.
     */
    private static <VH extends RecyclerView.ViewHolder> VH bindDetachedViewHolder(RecyclerView.Adapter<VH> adapter, RecyclerView parent, int position)
    {
        VH holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }


    /**
     * Try to select radio button or custom color with specific color
     * @param color color to find within radio button texts and custom colors
     * @return true if such radio button or custom color was found
     */
    private boolean trySelectRadioButtonByColor(int color)
    {
        // Presets carry their color as their text color, and the first button whose default text
        // color matches wins.
        for(int i = 0; i < mRadioGroup.getChildCount(); i++)
        {
            View view = mRadioGroup.getChildAt(i);
            if(view instanceof RadioButton)
            {
                RadioButton button = (RadioButton) view;

                // is it the button we are looking for?
                if(button.getTextColors().getDefaultColor() == color)
                {
                    button.setChecked(true);
                    return true;
                }
            }
        }

        // look through custom color view holders
        List<RecyclerView.ViewHolder> holders = getAllCustomColorViewHolders();
        for(RecyclerView.ViewHolder holder : holders)
        {
            if(holder instanceof ColorPickerViewHolder)
            {
                if(((ColorPickerViewHolder) holder).getColor() == color)
                {
                    // The holder list is in adapter position order, so the list index is the
                    // adapter position.
                    mAdapter.setSelectedPosition(holders.indexOf(holder));
                    // The refresh is posted rather than called directly, so it runs after the
                    // current event or layout pass. Every selection change in this class follows
                    // the same pattern.
                    mRecyclerViewCustomColors.post(() -> mAdapter.notifyDataSetChanged());
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        setOnShowListener(dialog -> {
            // The show listener runs after onCreate has built mRadioGroup and mAdapter, so both
            // are non-null here.
            if(!trySelectRadioButtonByColor(mColor))
            {
                // if such radio button was not found, then it is not a preset color
                mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                mRecyclerViewCustomColors.post(() -> mAdapter.notifyDataSetChanged());
            }
        });

        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_color_picker, null, false);
        LinearLayout layoutHolder = root.findViewById(R.id.color_picker_holder);

        // The grid manager is held through its LinearLayoutManager supertype only to set the
        // orientation.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), CUSTOM_COLOR_ROW_COUNT);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // This is the single path for changing the color: it repaints the wheel's centre and
        // updates mColor.
        ColorChangedListener updateColorListener = (color) -> {
            mColorPickerView.setCenterPaint(color);
            mColor = color;
        };

        Button buttonAddColor = root.findViewById(R.id.btnAddToCustomColours);
        buttonAddColor.setOnClickListener(v -> {
            // Passes the current color to the adapter as the selected slot's color. The button is
            // enabled only while the adapter reports a selection.
            mAdapter.setSelectedButtonColor(mColor);
            mRecyclerViewCustomColors.post(() -> mAdapter.notifyDataSetChanged());
        });

        ItemClickListener itemClickListener = itemView -> {
            ColorPickerViewHolder viewHolder = (ColorPickerViewHolder) itemView;
            updateColorListener.colorChanged(viewHolder.getColor());
            mRecyclerViewCustomColors.post(() -> mAdapter.notifyDataSetChanged());
            // clearCheck fires the group's change listener with checkedId -1, which that listener
            // ignores.
            mRadioGroup.clearCheck();
        };

        // load colours from shared preferences
        mAdapter = new ColorPickerAdapter(
                CustomColorState.getColoursFromSharedPreferencesAsList(CUSTOM_COLOR_BUTTON_COUNT, mSharedPreferences),
                itemClickListener,
                updateColorListener);

        mAdapter.setItemSelectedListener(enabled -> buttonAddColor.setEnabled(enabled));

        mRecyclerViewCustomColors = root.findViewById(R.id.recyclerViewColorHolder);
        mRecyclerViewCustomColors.setAdapter(mAdapter);
        mRecyclerViewCustomColors.setLayoutManager(gridLayoutManager);

        mRadioGroup = root.findViewById(R.id.radio_grp_item_color);
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = root.findViewById(checkedId);
            // This covers the -1 sent by clearCheck, because findViewById returns null for
            // View.NO_ID.
            if(radioButton == null) return;

            // update from radio button
            if(radioButton.isChecked())
            {
                updateColorListener.colorChanged(radioButton.getTextColors().getDefaultColor());

                // clear view holder color selection
                mAdapter.clearCheck();
                mRecyclerViewCustomColors.post(() -> mAdapter.notifyDataSetChanged());
            }
        });


        // init color picker view and add it to the holder
        mColorPickerView.setListener(updateColorListener);
        // The wheel's listener was set just above, so moving the wheel also runs
        // updateColorListener.
        layoutHolder.addView(mColorPickerView);

        final Button btnOk = root.findViewById(R.id.btn_color_picker_ok);
        btnOk.setOnFocusChangeListener((v, hasFocus) -> {
            // Shows focus, for example under keyboard or D-pad navigation, by switching between
            // the dark and normal primary colors.
            int color = hasFocus ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
            v.setBackgroundColor(getContext().getResources().getColor(color));
        });
        btnOk.setOnClickListener(v -> {
            mColorChangedOnDialogClosedListener.colorChanged(mColor);
            // The caller is told before the slots are saved and the dialog is dismissed.
            CustomColorState.storeCustomColoursInSharedPreferences(getAllCustomColorViewHolders(), mSharedPreferences);
            dismiss();
        });

        final Button btnCancel = root.findViewById(R.id.btn_color_picker_cancel);
        btnCancel.setOnFocusChangeListener((v, hasFocus) -> {
            int color = hasFocus ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
            v.setBackgroundColor(getContext().getResources().getColor(color));
        });
        btnCancel.setOnClickListener(v -> {
            // Cancel reports the opening color but still saves the slots, so slot edits survive a
            // cancel.
            mColorChangedOnDialogClosedListener.colorChanged(mInitialColor);
            CustomColorState.storeCustomColoursInSharedPreferences(getAllCustomColorViewHolders(), mSharedPreferences);
            dismiss();
        });

        // This must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
    }
}
