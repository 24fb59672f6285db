/*
 * Builds a menu list from every EcroItemGroup constant in declaration order, turning underscores
 * into spaces for each label, so CHAR_FUNCTIONS becomes "CHAR FUNCTIONS", and numbering the
 * entries from 1.
 */
package com.belvinia.chdcondataprovider.grid.menus;

import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell.EcroItemGroup;

import java.util.ArrayList;

public class CellItemGroupMenu {


    public static ArrayList<NameValueDataObject> getAsArrayList( ) {
        final ArrayList<NameValueDataObject> result = new ArrayList<>();


        for (EcroItemGroup item : EcroItemGroup.values()  ) {
            String itemFormated = item.name().replace("_", " ");
            result.add(new NameValueDataObject( itemFormated, result.size() + 1 ) );
        }

        return result;
     }

}
