/*
 * Holds one colour value and saves or restores a numbered set of custom colours in
 * SharedPreferences. The store method writes each picker holder's colour under its 1-based
 * position as the key. The load method reads those same keys back into a list.
 */
package com.belvinia.chdcondataprovider.grid.colors;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.grid.holders.ColorPickerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CustomColorState {
    private int color;


    public CustomColorState(int color) {
            this.color=color;
    }

    public CustomColorState() {
        // This default is the colour handed out for any position that has no stored key.
        this(-7829368);
    }






    /**
     * Each element must be a ColorPickerViewHolder, or the cast fails. The holder at index 0 is
     * stored under key "1", index 1 under "2", and so on. Each put is applied separately.
     */
    public static void storeCustomColoursInSharedPreferences(List<RecyclerView.ViewHolder> mCustomColours, SharedPreferences prefs){
        String key;
        for (int i=1;i<=mCustomColours.size();i++){
            key=Integer.toString(i);
            ColorPickerViewHolder holder=(ColorPickerViewHolder)mCustomColours.get(i-1);
            prefs.edit().putInt(key, holder.getColor()).apply();
        }
    }

    // keys missing from SharedPreferences get the default colour
    public static ArrayList<CustomColorState> getColoursFromSharedPreferencesAsList(int numCustomColours, SharedPreferences pref){
        ArrayList<CustomColorState> result= new ArrayList<>();
        String key;
        int value;

        // Keys run from "1" up to numCustomColours, matching the store method. A count of zero or
        // less returns an empty list.
        for (int i=1;i<=numCustomColours;i++){
            key=Integer.toString(i);
            // A missing key is replaced by the default colour. Any stored value, -1 included,
            // is kept.
            value=pref.getInt(key, -1);
            // Checking contains(key) instead of comparing against -1 lets a stored colour equal to
            // -1 be told apart from a missing key.
            if (!pref.contains(key)) {
                result.add(new CustomColorState());
            }else{
                result.add(new CustomColorState(value));
            }
        }
        return result;
    }

    public int getColor() {
        return color;
    }


    public void setColor(int color) {
        this.color = color;
    }

}
