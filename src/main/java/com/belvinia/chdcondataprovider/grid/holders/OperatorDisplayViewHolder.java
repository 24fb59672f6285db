/*
 * Deprecated holder for operator display cells. It keeps its item view as a ViewGroup, so that
 * view must be one, and its binding adds nothing to the base class.
 */
package com.belvinia.chdcondataprovider.grid.holders;

import android.view.View;
import android.view.ViewGroup;

import com.belvinia.chdcondataprovider.grid.cells.logic.CellOperatorDisplayLogic;

@Deprecated
public class OperatorDisplayViewHolder extends RecyclerViewHolder<CellOperatorDisplayLogic> {

    ViewGroup mRootViewGroup;

    public OperatorDisplayViewHolder(View itemView) {
        super(itemView);
        mRootViewGroup = (ViewGroup) itemView;
    }

    @Override
    public void bindGridElement() {
        super.bindGridElement();
    }
}
