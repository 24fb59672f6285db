/*
 * Button holder typed to CellReportLogic cells; all binding and click handling come from
 * ButtonViewHolder.
 */
package com.belvinia.chdcondataprovider.grid.holders;

import android.view.View;

import com.belvinia.chdcondataprovider.grid.cells.logic.CellReportLogic;

public class ReportViewHolder  extends ButtonViewHolder<CellReportLogic> {

    public ReportViewHolder(View itemView)
    {
        super(itemView);
    }

}
