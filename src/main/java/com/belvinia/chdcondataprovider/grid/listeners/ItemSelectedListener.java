/*
 * Declares a single callback method that receives a boolean selection flag.
 */
package com.belvinia.chdcondataprovider.grid.listeners;

public interface ItemSelectedListener {
    void isSelected(boolean isSelected);
}
