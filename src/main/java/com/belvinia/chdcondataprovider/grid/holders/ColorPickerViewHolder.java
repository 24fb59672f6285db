/*
 * Holds one color choice: a radio button whose state-list background is recolored, plus the color
 * last applied to it. setRadioButtonColor requires that background to be a StateListDrawable whose
 * first two children are GradientDrawables, or the casts fail.
 */
package com.belvinia.chdcondataprovider.grid.holders;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;

public class ColorPickerViewHolder extends RecyclerView.ViewHolder {

    private final RadioButton radioButton;
    private int color;

    public ColorPickerViewHolder(View view) {
        super(view);
        radioButton = view.findViewById(R.id.radioButton);
    }

    /**
     * Returns 0 until setRadioButtonColor has been called.
     */
    public int getColor() {
        return color;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public void setRadioButtonColor(int color) {
        StateListDrawable stateDrawable = (StateListDrawable) radioButton.getBackground();
        // mutate gives this button its own drawable state, so recoloring does not change other
        // buttons built from the same resource.
        stateDrawable.mutate();
        DrawableContainer.DrawableContainerState containerState =
                (DrawableContainer.DrawableContainerState) stateDrawable.getConstantState();
        Drawable[] children = containerState.getChildren();
        GradientDrawable selectedItem = (GradientDrawable) children[0];
        GradientDrawable unselectedItem = (GradientDrawable) children[1];
        // The first child gets a 10px outline in the color, and the second is filled with it.
        selectedItem.setStroke(10, color);
        unselectedItem.setColor(color);
        this.color = color;
    }
}
