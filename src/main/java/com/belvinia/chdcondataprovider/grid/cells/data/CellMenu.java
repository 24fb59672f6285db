/*
 * Builds and classifies grid cells that switch layouts or keylock modes. Every factory starts from
 * createNewMenuCell, which sets action to goto and the target layout id. Most then set one
 * outgoing event sequence plus a single incoming event, and the comment factory also replaces
 * action. getEcroItemType recognizes these sequences by the first event's data1, the action and
 * the incoming argument, and hands everything else to CellEcroEvent's classification.
 * postProcessData maps an unset layout id to layout 1.
 */
package com.belvinia.chdcondataprovider.grid.cells.data;

import com.belvinia.chdcondataprovider.grid.events.EcroEventIn;
import com.belvinia.chdcondataprovider.grid.events.EcroEventOut;

import com.google.gson.annotations.Expose;

public class CellMenu extends CellEcroEvent implements Cloneable {

    @Override
    public CellMenu clone() {

        // If the parent returns null after a refused clone, the cast passes that null through.
        CellMenu result = (CellMenu) super.clone();

        return result;
    }

    /**
     * Always a one-element array, with arg1 and arg2 stored as given.
     */
    private static EcroEventIn [] createEcroEventInArray(String device, String focusAction, String arg1, String arg2) {
        EcroEventIn [] ecroEventsIn = new EcroEventIn[1];
        ecroEventsIn[0] = new EcroEventIn();
        ecroEventsIn[0].device  = device;
        ecroEventsIn[0].action  = focusAction;
        ecroEventsIn[0].arg1    = arg1;
        ecroEventsIn[0].arg2    = arg2;
        return ecroEventsIn;
    }

    public static CellMenu createNewAlpha2Cell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu cell = createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        cell.ecroEventsOut = createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_ALPHA"});
        // Incoming arg1 "3" is what getEcroItemType reads back as ALPHA2; the alpha cell below
        // uses "2" for ALPHA.
        cell.ecroEventsIn = createEcroEventInArray("Keyboard", "LayoutChanged", "" + 3, null);

        return cell;
    }

    public static CellMenu createNewAlphaCell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu cell = createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        cell.ecroEventsOut = createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_ALPHA"});
        cell.ecroEventsIn = createEcroEventInArray("Keyboard", "LayoutChanged", "" + 2, null);

        return cell;
    }

    public static CellMenu createNewCommentCell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu cell = createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        // The Keyboard action is the only thing that tells this cell from an alpha cell, since
        // both send KEY_ALPHA and carry arg1 "2".
        cell.action = "Keyboard";
        cell.ecroEventsOut = createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_ALPHA"});
        cell.ecroEventsIn = createEcroEventInArray("Keyboard", "LayoutChanged", "" + 2, null);

        return cell;
    }

    public static CellMenu createNewMenuCell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {

        CellMenu menu = new CellMenu();

        menu.action = "goto";
        // The cast keeps only the low 32 bits of layoutId, so ids outside the int range change
        // value.
        menu.gridLayoutId = (int)layoutId;
        menu.name = name;
        menu.textSize = String.valueOf(textSize);
        menu.x = x;
        menu.y = y;
        menu.sizeX= sizeX;
        menu.sizeY= sizeY;
        menu.imageURL = imageURL;
        menu.cellPadding = cellPadding;

        menu.setBackgroundColor(backgroundColor);

        return menu;
    }

    public static CellMenu createNewPRGmodeCell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu cell = createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        // Keylock events carry a null action and put the mode name in data1, which getEcroItemType
        // matches directly.
        cell.ecroEventsOut = createEcroEventsOut("Keylock", null, new String[]{"PRG"});
        cell.ecroEventsIn = createEcroEventInArray("PRG_Skin", "Initialize", "PRG mode", null);
        return cell;
    }

    public static CellMenu createNewREGmodeCell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu cell = createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        cell.ecroEventsOut = createEcroEventsOut("Keylock", null, new String[]{"REG"});
        cell.ecroEventsIn = createEcroEventInArray("REG_Skin", "Initialize", "REG mode", null);
        return cell;
    }

    public static CellMenu createNewSmodeCell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu cell = createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        cell.ecroEventsOut = createEcroEventsOut("Keylock", null, new String[]{"S"});
        cell.ecroEventsIn = createEcroEventInArray("PRG_Skin", "Initialize", "S mode", null);
        return cell;
    }

    public static CellMenu createNewTripIdCell(long layoutId, String name, CharSequence tripId, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu tripIdCell = CellMenu.createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        // The sequence is KEY_ALPHA, then one KEY_CHAR per trip id character, then KEY_TRIP_ID.
        // getChars strips the first and last events to recover the id, so "42" gives four events
        // and reads back as "42".
        tripIdCell.ecroEventsOut = CellEcroEvent.createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_ALPHA"});
        tripIdCell.ecroEventsOut = append(tripIdCell.ecroEventsOut, CellEcroEvent.createEcroEventCharArray("Keyboard", "KeyFunc", tripId));
        tripIdCell.ecroEventsOut = append(tripIdCell.ecroEventsOut, CellEcroEvent.createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_TRIP_ID"}));
        tripIdCell.ecroEventsIn = createEcroEventInArray("Keyboard", "LayoutChanged", "" + 2, null);
        return tripIdCell;
    }

    public static CellMenu createNewXmodeCell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu cell = createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        cell.ecroEventsOut = createEcroEventsOut("Keylock", null, new String[]{"X"});
        cell.ecroEventsIn = createEcroEventInArray("REP_Skin", "Initialize", "X mode", null);
        return cell;
    }

    public static CellMenu createNewZmodeCell(long layoutId, String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, String imageURL) {
        CellMenu cell = createNewMenuCell(layoutId, name, textSize, x, y, sizeX, sizeY, backgroundColor, cellPadding, imageURL);
        cell.ecroEventsOut = createEcroEventsOut("Keylock", null, new String[]{"Z"});
        cell.ecroEventsIn = createEcroEventInArray("REP_Skin", "Initialize", "Z mode", null);
        return cell;
    }

    @Override
    public EcroItemType getEcroItemType() {

        if(ecroEventsOut == null || ecroEventsOut.length <= 0)
            return EcroItemType.MENU;

        // Check order matters: comment and trip id cells also send KEY_ALPHA and carry arg1 "2",
        // so the action and trailing-event checks must run before the arg1 check, or those cells
        // would read as ALPHA.
        if(ecroEventsOut[0].data1.equals("KEY_ALPHA")){
            if(action != null && action.equals("Keyboard"))
                return EcroItemType.COMMENT;

            if(ecroEventsOut[ecroEventsOut.length-1].data1.equals("KEY_TRIP_ID"))
                return EcroItemType.TRIP_ID;

            // A KEY_ALPHA cell with no incoming event, or with arg1 other than "2" or "3", falls
            // through to the parent classification.
            if(ecroEventsIn != null && ecroEventsIn.length > 0)
                if (ecroEventsIn[0].arg1.equals("2"))
                    return EcroItemType.ALPHA;
                else
                if (ecroEventsIn[0].arg1.equals("3"))
                    return EcroItemType.ALPHA2;
        }else
        if(ecroEventsOut[0].data1.equals("X"))
            return EcroItemType.X_MODE;
        else
        if(ecroEventsOut[0].data1.equals("Z"))
            return EcroItemType.Z_MODE;
        else
        if(ecroEventsOut[0].data1.equals("PRG"))
            return EcroItemType.PRG_MODE;
        else
        if(ecroEventsOut[0].data1.equals("S"))
            return EcroItemType.S_MODE;
        else
        if(ecroEventsOut[0].data1.equals("REG"))
            return EcroItemType.REG_MODE;

        // Reached by any cell not matched above, including KEY_ALPHA cells that none of those
        // checks caught.
        return super.getEcroItemType();
    }

    public long getLayoutId() {
        return gridLayoutId;
    }

    @Override
    public Type getType() {
        return Type.MENU;
    }

    @Override
    public void postProcessData() {
        super.postProcessData();
        // A layout id of 0, the field default when none was set, is mapped to 1.
        if(gridLayoutId==0)
            gridLayoutId = 1;
    }

    /**
     * Set to goto by createNewMenuCell; the value Keyboard marks a comment cell.
     */
    @Expose
    public String action;

    @Expose
    public int gridLayoutId = 0;
}
