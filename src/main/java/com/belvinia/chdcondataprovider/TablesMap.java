/*
 * Builds a cache that maps each section's JSON tag to the UI classes used to show it, and keeps it
 * in a static map until it is cleared.
 */
package com.belvinia.chdcondataprovider;

import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.TableType;
import com.belvinia.chdcondataprovider.dialogs.SectionDataDialog;
import com.belvinia.chdcondataprovider.fragments.MultiRecordViewFragment;
import com.belvinia.chdcondataprovider.fragments.SingleRecordViewFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class TablesMap {
    private static HashMap<String, TablesUiDescriptor> sectionMap = new HashMap<>();

    public static HashMap<String, TablesUiDescriptor> getMap(ArrayList<SectionBase> sections) {
        // The sections argument is read only while the map is empty. Later calls return the cached
        // map unchanged, so clearMap must run before a changed section list takes effect.
        if (sectionMap.size() == 0) {
            for (SectionBase section : sections) {
                // None and SingleRecord get the single-record fragment with no dialog, and every
                // other type gets the multi-record fragment with SectionDataDialog. A repeated tag
                // keeps its last entry.
                if (section.getTableType() == TableType.None ||
                        section.getTableType() == TableType.SingleRecord)
                    sectionMap.put(section.getJsonTag(),
                            new TablesUiDescriptor(SingleRecordViewFragment.class, null));
                else
                    sectionMap.put(
                            section.getJsonTag(), new TablesUiDescriptor(
                                    MultiRecordViewFragment.class, SectionDataDialog.class)
                    );
            }
        }

        return sectionMap;
    }

    public static void clearMap() {
        sectionMap.clear();
    }

    public static boolean isEmpty() {
        return sectionMap.isEmpty();
    }
}
