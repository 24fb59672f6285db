/*
 * Declares a single callback method that takes an int resource id.
 */
package com.belvinia.chdcondataprovider.grid.listeners;

public interface ColorChangedListener {
    void colorChanged(int resourceId);
}
