/*
 * Fails when any layout cell overlaps the item, is not EMPTY and does not compare equal to it.
 * Cells comparing equal are skipped, and an empty layout passes.
 */
package com.belvinia.chdcondataprovider.grid.validators;

import com.belvinia.chdcondataprovider.grid.cells.data.Cell;

import java.util.ArrayList;

public class CellOverlappedValidator {

    public static boolean Validate(Cell item, ArrayList<Cell> layout) {
        for(Cell ce: layout) {
            if (ce.isOverlapped(item) && ce.getType() != Cell.Type.EMPTY && ce.compareTo(item) != 0)
                return false;
        }
        return true;
    }
}
