/*
 * Holder for generic CellLogic cells that draws nothing; binding stays the base no-op, while
 * clicks still reach the cell.
 */
package com.belvinia.chdcondataprovider.grid.holders;

import android.view.View;

import com.belvinia.chdcondataprovider.grid.cells.logic.CellLogic;

public class EmptyViewHolder  extends RecyclerViewHolder<CellLogic> {

    public EmptyViewHolder(View itemView)
    {
        super(itemView);
    }

}
