/*
 * Button holder typed to CellEcroEventLogic cells; all binding and click handling come from
 * ButtonViewHolder and its base.
 */
package com.belvinia.chdcondataprovider.grid.holders;

import android.view.View;

import com.belvinia.chdcondataprovider.grid.cells.logic.CellEcroEventLogic;

public class EcroEventViewHolder  extends ButtonViewHolder<CellEcroEventLogic> {

    public EcroEventViewHolder(View itemView)
    {
        super(itemView);
    }
}
