/*
 * Base for cells that act as buttons, adding an optional image and filling in a default text size
 * and name after loading.
 */
package com.belvinia.chdcondataprovider.grid.cells.data;

import com.google.gson.annotations.Expose;

public abstract class CellButton extends Cell {

    @Expose
    public String imageURL = "";

    @Expose
    public boolean keepOriginalImageSize = false;

    @Override
    public void postProcessData() {
        if(null==textSize) textSize = "18";
        if(null==name) name = "";
    }

    /**
     * A null URL and an empty URL both mean there is no image.
     */
    public boolean shouldHaveImage() {
        if(null==imageURL) return false;
        else return !imageURL.isEmpty();
    }
}
