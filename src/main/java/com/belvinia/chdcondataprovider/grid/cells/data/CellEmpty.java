package com.belvinia.chdcondataprovider.grid.cells.data;

/**
 * Free grid slot; it belongs to no serialized list.
 */
public class CellEmpty extends Cell {

    public CellEmpty(int x, int y, int sizeX, int sizeY) {
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public EcroItemType getEcroItemType() {
        return EcroItemType.UNKNOWN;
    }
}
