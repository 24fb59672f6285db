/*
 * Fixed-type grid cell for the operator display: the factory sets only position, size and padding,
 * and both type getters return OPERATOR_DISPLAY constants unconditionally.
 */
package com.belvinia.chdcondataprovider.grid.cells.data;

@Deprecated
public class CellOperatorDisplay extends Cell implements Cloneable {

    public CellOperatorDisplay() {

    }

    public CellOperatorDisplay clone() {
        // Returns null after printing the stack trace if the parent refuses to clone.
        try {
            return (CellOperatorDisplay) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CellOperatorDisplay createOperatorDisplayCell(int x, int y, int sizeX, int sizeY, int cellPadding){

        CellOperatorDisplay ODCell = new CellOperatorDisplay();
        ODCell.x = x;
        ODCell.y = y;
        ODCell.sizeX = sizeX;
        ODCell.sizeY = sizeY;
        ODCell.cellPadding = cellPadding;

        return ODCell;
    }

    @Override
    public EcroItemType getEcroItemType() {
        return EcroItemType.OPERATOR_DISPLAY;
    }

    @Override
    public Type getType() {
        return Type.OPERATOR_DISPLAY;
    }
}
