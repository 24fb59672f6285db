/*
 * Builds the fixed layout-editing menu of six entries, each pairing a localized label with a
 * numeric ID. The list order matches the ID order, so the entry at index i carries ID i+1.
 */
package com.belvinia.chdcondataprovider.grid.menus;

import android.content.Context;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

import java.util.ArrayList;

public class GridEditMenu {

    /**
     * These are the values stored in each entry. They are distinct and consecutive, and any change
     * must keep them unique so that a selected value maps back to exactly one command.
     */
    public static final int LAYOUT_LIST_ID     = 1;
    public static final int ADD_LAYOUT_ID      = 2;
    public static final int COPY_LAYOUT_ID     = 3;
    public static final int RENAME_LAYOUT_ID   = 4;
    public static final int DELETE_LAYOUT_ID   = 5;
    public static final int SAVE_LAYOUTS_ID    = 6;


    /**
     * String resource IDs for the labels. They are resolved through the Context on every call, so
     * the labels follow that context's current locale.
     */
    public static final int LAYOUT_LIST = R.string.layouts_list;
    public static final int ADD_LAYOUT =  R.string.add_layout;
    public static final int COPY_LAYOUT =  R.string.copy_layout;
    public static final int RENAME_LAYOUT =  R.string.rename_layout;
    public static final int DELETE_LAYOUT =  R.string.delete_layout;
    public static final int SAVE_LAYOUTS =  R.string.save_layouts;
    /**
     * Needs a non-null Context to resolve the labels.
     */
    public static ArrayList<NameValueDataObject> getAsArrayList( Context context ) {
        final ArrayList<NameValueDataObject> result = new ArrayList<>();

        result.add( new NameValueDataObject( context.getString(LAYOUT_LIST ),    LAYOUT_LIST_ID) );
        result.add( new NameValueDataObject( context.getString(ADD_LAYOUT ),     ADD_LAYOUT_ID) );
        result.add( new NameValueDataObject( context.getString(COPY_LAYOUT ),     COPY_LAYOUT_ID) );
        result.add( new NameValueDataObject( context.getString(RENAME_LAYOUT ),     RENAME_LAYOUT_ID) );
        result.add( new NameValueDataObject( context.getString(DELETE_LAYOUT ),     DELETE_LAYOUT_ID) );
        result.add( new NameValueDataObject( context.getString(SAVE_LAYOUTS ),      SAVE_LAYOUTS_ID) );

        return result;
    }

}
