/*
 * Base data model for one cell of a grid: its column and row, its span, its padding, its input
 * events, and its text size and background color stored as strings. The nested enums map type and
 * group codes to integers and list the kinds of item a cell can stand for. Subclasses must supply
 * getEcroItemType, and may override getType and postProcessData. compareTo orders cells row by
 * row, and isOverlapped tests whether two cells' rectangles intersect.
 */
package com.belvinia.chdcondataprovider.grid.cells.data;

import android.graphics.Color;

import com.belvinia.chdcondataprovider.grid.events.EcroEventIn;

import com.google.gson.annotations.Expose;

public abstract class Cell implements Comparable<Cell> {

    private final static int DEFAULT_CELL_BACKGROUND_COLOR = Color.parseColor("#ff8bd4e1");

    public enum Type {
        EMPTY(0),
        MENU(10),
        ECRO_EVENT(20),
        REPORT(30),
        OPERATOR_DISPLAY(100);

        private final int mValue;

        Type(int value) {
            mValue = value;
        }

        /**
         * Returns null when no type has the given code. Callers must handle null.
         */
        public static Type fromValue(int val) {
            for (Type type : Type.values()) {
                if (type.getValue() == val) {
                    return type;
                }
            }
            return null;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum EcroItemGroup {
        BUTTONS(1),
        MENUS(2),
        FUNCTIONS(3),
        CHAR_FUNCTIONS(4),
        MACROS(5),
        TABLES(6),
        OTHER(7),
        CUSTOM_MACROS(8);
        private final int value;

        EcroItemGroup(int value) {
            this.value = value;
        }

        /**
         * Unlike Type.fromValue, an unknown code falls back to OTHER instead of null.
         */
        public static EcroItemGroup fromValue(int value) {
            for (EcroItemGroup group : EcroItemGroup.values())
                if (group.getValue() == value)
                    return group;
            return OTHER;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EcroItemType {
        UNKNOWN,

        PLU_BUTTON,
        DEPT_BUTTON,
        CUSTOMER_BUTTON,
        MENU,
        TENDER,
        MODIFIER,
        SUBTOTAL,
        CLEAR,

        PLU,
        DEPT,
        PRICE,
        PRICE_LEVEL,
        SCALE,
        NS,
        EC,
        UP,
        DOWN,
        QTY,

        CHAR,
        RA,
        PO,
        CLERK,
        CUSTOMER,
        CURRENCY,
        RETURN,
        RETURN_LAST,
        VOID,
        VOID_ALL,
        VOID_TENDERS,
        COMMENT,
        ALPHA,
        ALPHA2,
        LABEL,

        X_MODE,
        Z_MODE,
        PRG_MODE,
        S_MODE,
        REG_MODE,
        IN_DRAWER,
        TRN_OPEN_CLOSE,
        TRANSFER,
        PRN_BILL,
        PRN_OPEN_TRACK_REP,
        HOLD_TRN,

        OPERATOR_DISPLAY,

        TAX_SHIFT,
        BOTTLE_PLUS,
        BOTTLE_MINUS,
        INVOICE,
        RECEIPT_COPY,
        FEED,
        FIX_EJ,
        BACKUP,
        RESTORE,
        NON_TURNOVER_INVOICE,
        RECEIPT_ON_OFF,

        ROUTE_NUMBER,
        TRIP_ID,
        BUS_NUMBER,
        BUS_DRIVER_NUMBER,

        EDIT_MACROS,

    }

    @Expose
    public String name;

    @Expose
    public int x;           // grid column of the cell.
    @Expose
    public int y;           // grid row of the cell.
    @Expose
    public int sizeX = 1;   // span horizontally.
    @Expose
    public int sizeY = 1;   // span vertically.
    @Expose
    public int cellPadding = -1;

    @Expose
    public EcroEventIn[] ecroEventsIn;

    @Expose
    public String textSize = null;

    @Expose
    public String backgroundColor;

    /**
     * Orders by row first, then by column. For example, a cell at x=3, y=1 sorts before one at
     * x=1, y=2.
     */
    @Override
    public int compareTo(Cell entry) {
        if (this.y > entry.y) return 1;
        if (this.y < entry.y) return -1;
        if (this.x > entry.x) return 1;
        if (this.x < entry.x) return -1;
        return 0;
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the stored string is not a color it can
     * read.
     */
    public int getBackgroundColor() {
        if (null == backgroundColor) {
            return DEFAULT_CELL_BACKGROUND_COLOR;
        } else {
            return Color.parseColor(backgroundColor);
        }
    }

    abstract public EcroItemType getEcroItemType();

    public int getPosition() {
        return ((x - 1) * (y - 1));
    }

    public Type getType() {
        return Type.EMPTY;
    }

    /**
     * Treats each cell as covering columns x to x+sizeX-1. For example, a cell at x=1 with sizeX=2
     * and one at x=3 do not overlap, because 1+2 > 3 is false.
     */
    public boolean isOverlapped(Cell cellData) {
        return (x < cellData.x + cellData.sizeX && x + sizeX > cellData.x &&
                y < cellData.y + cellData.sizeY && y + sizeY > cellData.y);
    }

    public void postProcessData() {
    }

    /**
     * The mask drops the alpha byte, so 0xFF8BD4E1 is stored as "#8BD4E1". Color.parseColor later
     * reads that as fully opaque, so any transparency is lost.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = String.format("#%06X", (0xFFFFFF & color));
    }
}
