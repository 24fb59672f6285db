/*
 * Shows a list of CustomColorState entries as radio buttons and keeps one selected position, so
 * the checked state follows mSelectedPosition each time a holder is bound. Checking a button
 * stores its position, tells the optional ItemSelectedListener whether anything is selected, and
 * reports the click. setSelectedButtonColor then recolors the selected entry in the caller's list.
 */
package com.belvinia.chdcondataprovider.grid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.grid.colors.CustomColorState;
import com.belvinia.chdcondataprovider.grid.holders.ColorPickerViewHolder;
import com.belvinia.chdcondataprovider.grid.listeners.ColorChangedListener;
import com.belvinia.chdcondataprovider.grid.listeners.ItemClickListener;
import com.belvinia.chdcondataprovider.grid.listeners.ItemSelectedListener;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerViewHolder> {
	private final ItemClickListener mItemClickListener;
	private final List<CustomColorState> mColorStates;
	private ItemSelectedListener mItemSelectedListener;
	/**
	 * A value of -1 means no color is selected.
	 */
	private int mSelectedPosition = -1;

	/**
	 * Reports false to the selection listener; buttons already bound keep their checked look until
	 * they are bound again, because nothing is redrawn here.
	 */
	public void clearCheck() {
		setSelectedPosition(-1);
	}

	@Override
	public int getItemCount() {
		return mColorStates.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Giving each position its own view type keeps holders from being recycled across
		// positions.
		return position;
	}

	@Override
	public void onBindViewHolder(final ColorPickerViewHolder holder, final int position) {
		holder.setRadioButtonColor(mColorStates.get(position).getColor());
		// Only the holder at mSelectedPosition shows as checked.
		holder.getRadioButton().setChecked(position == mSelectedPosition);

		holder.getRadioButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The holder's current adapter position is read when the click happens, not
					// the position captured at bind time.
					setSelectedPosition(holder.getAdapterPosition());
					mItemClickListener.onClick(holder);
				}
			}
		});
	}

	@Override
	public ColorPickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_picker, viewGroup, false);

		return new ColorPickerViewHolder(v);
	}

	public ColorPickerAdapter(List<CustomColorState> colorStates, ItemClickListener itemClickListener, ColorChangedListener colorChangedListener) {
		mItemClickListener = itemClickListener;
		mColorStates = colorStates;
	}

	public void setItemSelectedListener(ItemSelectedListener listener) {
		mItemSelectedListener = listener;
	}

	/**
	 * Changes the color in the list passed to the constructor; it does nothing when nothing is
	 * selected and does not redraw the view.
	 */
	public void setSelectedButtonColor(int color) {
		if (mSelectedPosition > -1) {
			mColorStates.get(mSelectedPosition).setColor(color);
		}
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;

		if (mItemSelectedListener != null) {
			mItemSelectedListener.isSelected(position >= 0);
		}
	}
}
