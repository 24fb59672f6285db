package com.belvinia.chdcondataprovider.grid.events;

import com.google.gson.annotations.Expose;

/**
 * Event received from a device, with each field serialized through JsonField.
 */
public class EcroEventIn {
    /**
     * The device that triggered this event.
     */
    @Expose
    public String device;

    /**
     * The device specific event action.
     */
    @Expose
    public String action;

    /**
     * Additional arguments (optional).
     */
    @Expose
    public String arg1;

    @Expose
    public String arg2;
}
