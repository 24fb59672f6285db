package com.belvinia.chdcondataprovider.grid.events;

import serialization.JsonField;

/**
 * Event received from a device, with each field serialized through JsonField.
 */
public class EcroEventIn {
    /**
     * The device that triggered this event.
     */
    @JsonField
    public String device;

    /**
     * The device specific event action.
     */
    @JsonField
    public String action;

    /**
     * Additional arguments (optional).
     */
    @JsonField
    public String arg1;

    @JsonField
    public String arg2;
}
