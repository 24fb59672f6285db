/*
 * Enumerates four card reader types, each with a numeric id and a display name. fromString matches
 * case-insensitively, upper-casing with Locale.ROOT so locale rules can't change the letters. Any
 * other string throws Resources.NotFoundException.
 */
package com.belvinia.ipos;

import android.content.res.Resources;

import java.util.Locale;

public enum CardReaderType {
    ICC(0x41, "ICC"),
    PICC(0x42, "PICC"),
    MAG(0x43, "MAG"),
    MANUAL(0X44, "MANUAL");

    private final int id;
    private final String name;
    CardReaderType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A null argument throws NullPointerException from toUpperCase before the switch runs.
     */
    public static CardReaderType fromString(String type) throws Resources.NotFoundException {
        switch (type.toUpperCase(Locale.ROOT)) {
            case "ICC":
                return ICC;
            case "PICC":
                return PICC;
            case "MAG":
                return MAG;
            case "MANUAL":
                return MANUAL;
            default:
                throw new Resources.NotFoundException("unknown card reader type: " + type);
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
