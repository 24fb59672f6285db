/*
 * Report cells keep CellButtonLogic's scale lookup and long click handling unchanged.
 */
package com.belvinia.chdcondataprovider.grid.cells.logic;

import com.belvinia.chdcondataprovider.grid.cells.data.CellReport;

public class CellReportLogic extends CellButtonLogic<CellReport> {

    public CellReportLogic(CellReport cellData) {
        super(cellData);
    }
}
