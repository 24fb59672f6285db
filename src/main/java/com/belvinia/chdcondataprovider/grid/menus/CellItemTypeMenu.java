/*
 * Turns an array of item types into a menu list of their constant names, skipping UNKNOWN. Values
 * count from 1 over kept entries only, so [UNKNOWN, PLU_BUTTON] gives PLU_BUTTON with value 1.
 */
package com.belvinia.chdcondataprovider.grid.menus;

import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell.EcroItemType;

import java.util.ArrayList;

public class CellItemTypeMenu {


public static ArrayList<NameValueDataObject> getAsArrayList(final EcroItemType[] list) {

    final ArrayList<NameValueDataObject> result = new ArrayList<>();

    for (EcroItemType typeName : list )
        if (typeName != EcroItemType.UNKNOWN)
            result.add(new NameValueDataObject( typeName.name(), result.size() + 1 ) );

    return result;
}

}
