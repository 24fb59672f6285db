/*
 * Base holder for grid cells. It listens for clicks and long clicks on its item view and forwards
 * both to the cell logic given by setGridElement, which must be called before any click arrives.
 */
package com.belvinia.chdcondataprovider.grid.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.grid.cells.logic.CellLogic;

public abstract class RecyclerViewHolder<T extends CellLogic> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Holds the simple name of the runtime subclass.
     */
    protected String TAG = this.getClass().getSimpleName();

    protected T mCell;


    public RecyclerViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bindGridElement() {

    }

    public void setGridElement(T cellLogic) {
        mCell = cellLogic;

    }

    @Override
    public void onClick(View v) {
        mCell.onClick();
    }


    public T getCell() {
        return mCell;
    }


    @Override
    public boolean onLongClick(View v) {
    	mCell.onLongClick();
    	// Returning true consumes the long press, so no ordinary click follows it.
    	return true;
    }

}
