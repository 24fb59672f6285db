/*
 * Button holder typed to CellMenuLogic cells; all binding and click handling come from
 * ButtonViewHolder.
 */
package com.belvinia.chdcondataprovider.grid.holders;

import android.view.View;

import com.belvinia.chdcondataprovider.grid.cells.logic.CellMenuLogic;

public class MenuViewHolder extends ButtonViewHolder<CellMenuLogic> {


    public MenuViewHolder(View itemView)
    {
        super(itemView);
    }
}
