/*
 * Adapts a GridLayoutLogic to a RecyclerView: the item count and each item's cell come from the
 * layout, and each cell's type value is also its view type. onCreateViewHolder maps that value
 * back to Cell.Type and builds the matching holder class by reflection with its layout resource.
 * onBindViewHolder hands the cell logic to the holder and asks it to bind. Types not listed fall
 * back to the empty-cell holder.
 */
package com.belvinia.chdcondataprovider.grid.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.holders.EcroEventViewHolder;
import com.belvinia.chdcondataprovider.grid.holders.EmptyViewHolder;
import com.belvinia.chdcondataprovider.grid.holders.MenuViewHolder;
import com.belvinia.chdcondataprovider.grid.holders.OperatorDisplayViewHolder;
import com.belvinia.chdcondataprovider.grid.holders.RecyclerViewHolder;
import com.belvinia.chdcondataprovider.grid.holders.ReportViewHolder;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutData;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutLogic;

import java.lang.reflect.InvocationTargetException;

public class GridAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
	private GridLayoutLogic mGridLayoutLogic;

	public GridAdapter(GridLayoutLogic gridLayoutLogic) {
		mGridLayoutLogic = gridLayoutLogic;
		// With stable ids on and the position used as the id, an item's id belongs to its slot,
		// not to the cell in that slot.
		setHasStableIds(true);
	}

	/**
	 * Builds the holder through its public constructor taking one View; any reflection failure is
	 * printed and null is returned.
	 */
	private RecyclerViewHolder CreateViewHolder(ViewGroup parent,
			int layoutResource, Class<? extends RecyclerViewHolder> viewClass) {
		// With no parent given, the layout_ attributes of the XML root are not applied to the
		// inflated view.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(
				layoutResource, null);
		try {
			return viewClass.getConstructor(View.class).newInstance(
					layoutView);
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
			e.printStackTrace();
		}

		return null;
	}

	public GridLayoutData getGridLayoutData() {
		return mGridLayoutLogic.getGridLayoutData();
	}

	@Override
	public int getItemCount() {
		return mGridLayoutLogic.getCellCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, a MENU cell's type value comes back to onCreateViewHolder and selects
		// MenuViewHolder.
		return mGridLayoutLogic.getCellLogic(position).getType().getValue();
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolder holder, int position) {
		holder.setGridElement(mGridLayoutLogic.getCellLogic(position));
		holder.bindGridElement();
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Cell.Type type = Cell.Type.fromValue(viewType);
		switch (type) {
			case EMPTY:
				return CreateViewHolder(parent, R.layout.empty_cell_button,
						EmptyViewHolder.class);
			case ECRO_EVENT:
				// ECRO_EVENT, MENU and REPORT share the cell_button layout and differ only in
				// holder class.
				return CreateViewHolder(parent, R.layout.cell_button,
						EcroEventViewHolder.class);
			case MENU:
				return CreateViewHolder(parent, R.layout.cell_button,
						MenuViewHolder.class);
			case REPORT:
				return CreateViewHolder(parent, R.layout.cell_button,
						ReportViewHolder.class);
			case OPERATOR_DISPLAY:
				return CreateViewHolder(parent, R.layout.cell_operator_display,
						OperatorDisplayViewHolder.class);
		}

		// Reached for any type that no case above returns for.
		Log.d(getClass().getName(), "Unsupported cell type=" + viewType);
		return CreateViewHolder(parent, R.layout.empty_cell_button,
				EmptyViewHolder.class);
	}
}
