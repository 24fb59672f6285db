/*
 * Accepts a cell only if it fits inside the grid and overlaps no conflicting physical cell. The &&
 * skips the overlap scan when the fit check fails.
 */
package com.belvinia.chdcondataprovider.grid.validators;

import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutData;

public class CellInsertValidator {

    public static boolean Validate(Cell item, GridLayoutData grid) {
        boolean result = CellFitGridValidator.Validate( item, grid) &&
                CellOverlappedValidator.Validate(item, grid.getPhysicalCells());

        return result;
    }
}
