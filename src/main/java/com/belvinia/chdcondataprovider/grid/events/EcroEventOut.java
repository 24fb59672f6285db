/*
 * Outgoing event value with four string fields: device, action and two data strings. It is passed
 * between components as a Parcelable and copied field by field by clone. It compares by the text
 * of its fields, so a null field and the string "null" count as equal.
 */
package com.belvinia.chdcondataprovider.grid.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.google.gson.annotations.Expose;

public class EcroEventOut implements Parcelable, Cloneable {
    /**
     * The device that required the action.
     */
    @Expose
    public String device;

    /**
     * The device specific action to be performed.
     */
    @Expose
    public String action;

    /**
     * Additional arguments (optional).
     */
    @Expose
    public String data1;

    /**
     * Second optional argument, written to and read from parcels after data1.
     */
    @Expose
    public String data2;

    /**
     * Reads the fields in the exact order that writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    public static final Parcelable.Creator<EcroEventOut> CREATOR = new Parcelable.Creator<EcroEventOut>() {
        public EcroEventOut createFromParcel(Parcel in) {
            EcroEventOut ecroEventOut = new EcroEventOut();
            ecroEventOut.device = in.readString();
            ecroEventOut.action = in.readString();
            ecroEventOut.data1 = in.readString();
            ecroEventOut.data2 = in.readString();
            return ecroEventOut;
        }

        public EcroEventOut[] newArray(int size) {
            return new EcroEventOut[size];
        }
    };

    /**
     * No file descriptors are stored, so no special content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device);
        dest.writeString(action);
        dest.writeString(data1);
        dest.writeString(data2);
    }

    /**
     * Builds a new instance instead of calling super.clone, so it never throws
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() {
        EcroEventOut eventOut = new EcroEventOut();
        // Fields are copied as they are, so a null field stays null in the clone.
        eventOut.device = device;
        eventOut.action = action;
        eventOut.data1 = data1;
        eventOut.data2 = data2;
        return eventOut;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EcroEventOut) {
            EcroEventOut eventOut = (EcroEventOut) obj;
            // Null and the text "null" compare equal here; hashCode follows the same rule.
            return String.valueOf(eventOut.action).equals(String.valueOf(action))
                    && String.valueOf(eventOut.device).equals(String.valueOf(device))
                    && String.valueOf(eventOut.data1).equals(String.valueOf(data1))
                    && String.valueOf(eventOut.data2).equals(String.valueOf(data2));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(String.valueOf(device), String.valueOf(action),
                String.valueOf(data1), String.valueOf(data2));
    }

    /**
     * True only when all four fields are null or zero-length; a field holding just a space makes
     * the event non-empty.
     */
    public boolean isEmpty() {
        return (action == null || action.isEmpty()) && (device == null || device.isEmpty()) &&
            (data1 == null || data1.isEmpty()) && (data2 == null || data2.isEmpty());
    }

}
