/*
 * Holds a fixed assignment of each EcroItemType to an EcroItemGroup in one static map and answers
 * which group a given type belongs to. getItemGroups fills the map and returns it, while
 * getItemGroupByType only reads it. For that reason getItemGroups must have run before any lookup.
 */
package com.belvinia.chdcondataprovider.grid.menus;

import com.belvinia.chdcondataprovider.grid.cells.data.Cell.EcroItemGroup;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell.EcroItemType;

import java.util.HashMap;
import java.util.Map;

public class CellItemGroups {

    /**
     * Shared by both methods. getItemGroups returns this same map instance, so changes a caller
     * makes to it also affect later lookups.
     */
    private static Map<EcroItemGroup, EcroItemType[]> groups = new HashMap<>();

    /**
     * Walks the groups in enum declaration order and returns the first group whose array holds the
     * type, comparing by identity as enum constants allow. For example, PLU_BUTTON yields BUTTONS.
     * It returns null when no array holds the type. Every group visited needs an entry in the map,
     * because iterating a null array throws NullPointerException.
     */
    public  static EcroItemGroup getItemGroupByType(EcroItemType itemType) {
        for (EcroItemGroup group: EcroItemGroup.values()) {

            for ( EcroItemType element: groups.get(group)) {
                if (element== itemType)
                    return group;
            }
        }
        return null;
    }
    /**
     * Each call rebuilds every entry with new arrays that replace the earlier ones, so repeated
     * calls leave the same contents.
     */
    public static Map<EcroItemGroup, EcroItemType[] > getItemGroups() {
         // UNKNOWN sits in BUTTONS; CellItemTypeMenu drops it when it builds a type list.
         groups.put(EcroItemGroup.BUTTONS, new EcroItemType[] {
                  EcroItemType.UNKNOWN,   EcroItemType.PLU_BUTTON, EcroItemType.DEPT_BUTTON, EcroItemType.CUSTOMER_BUTTON,
          });

        groups.put(EcroItemGroup.MENUS    , new EcroItemType[] {
                EcroItemType.MENU,    EcroItemType.ALPHA,  EcroItemType.ALPHA2,   EcroItemType.COMMENT,
                 EcroItemType.X_MODE,  EcroItemType.Z_MODE, EcroItemType.PRG_MODE, EcroItemType.S_MODE, EcroItemType.REG_MODE,
        });

        groups.put(EcroItemGroup.CHAR_FUNCTIONS, new EcroItemType[] {
                EcroItemType.TENDER, EcroItemType.MODIFIER, EcroItemType.CLERK, EcroItemType.CUSTOMER, EcroItemType.PLU,  EcroItemType.DEPT,  EcroItemType.CURRENCY, EcroItemType.CHAR, EcroItemType.RA,  EcroItemType.PO,
                EcroItemType.BUS_NUMBER,  EcroItemType.BUS_DRIVER_NUMBER,  EcroItemType.ROUTE_NUMBER,       EcroItemType.TRIP_ID,
        });

         groups.put(EcroItemGroup.FUNCTIONS,new EcroItemType[]{
               EcroItemType.SUBTOTAL,
               EcroItemType.CLEAR,
               EcroItemType.PRICE,
               EcroItemType.PRICE_LEVEL,
               EcroItemType.SCALE,
               EcroItemType.NS,
               EcroItemType.EC,
               EcroItemType.UP,
               EcroItemType.DOWN,
               EcroItemType.QTY,
               EcroItemType.VOID,
               EcroItemType.RETURN,
               EcroItemType.NON_TURNOVER_INVOICE,
               EcroItemType.RECEIPT_ON_OFF });


          groups.put(EcroItemGroup.MACROS,new EcroItemType[]{
            EcroItemType.IN_DRAWER,
              EcroItemType.VOID_ALL,
              EcroItemType.RETURN_LAST,
              EcroItemType.VOID_TENDERS,
              EcroItemType.FIX_EJ,
              EcroItemType.BACKUP,
               EcroItemType.RESTORE,
              EcroItemType.FEED}
          );
          groups.put(EcroItemGroup.TABLES,new EcroItemType[]{
              EcroItemType.TRN_OPEN_CLOSE,
              EcroItemType.TRANSFER,
              EcroItemType.PRN_BILL,
              EcroItemType.PRN_OPEN_TRACK_REP,
              EcroItemType.HOLD_TRN});


          groups.put(EcroItemGroup.OTHER,new EcroItemType[]{
                  EcroItemType.LABEL,
                  EcroItemType.TAX_SHIFT,
                  EcroItemType.BOTTLE_PLUS,
                  EcroItemType.BOTTLE_MINUS,
                  EcroItemType.INVOICE,
                  EcroItemType.RECEIPT_COPY,
                  EcroItemType.OPERATOR_DISPLAY});


          groups.put(EcroItemGroup.CUSTOM_MACROS,new EcroItemType[] { EcroItemType.EDIT_MACROS});
          return groups;
    }
}
