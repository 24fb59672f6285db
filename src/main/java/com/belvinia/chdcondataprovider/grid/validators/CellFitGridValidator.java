/*
 * Checks that a cell's last column x+sizeX-1 and last row y+sizeY-1 lie within the grid size; x=3
 * with sizeX=2 ends at 4, so it needs grid.sizeX of at least 4.
 */
package com.belvinia.chdcondataprovider.grid.validators;

import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutData;

public class CellFitGridValidator {

    public static boolean Validate(Cell item, GridLayoutData grid) {
        boolean result = item.x +  item.sizeX -1 <= grid.sizeX &&
                         item.y +  item.sizeY -1 <= grid.sizeY;
        return result;
    }
}
