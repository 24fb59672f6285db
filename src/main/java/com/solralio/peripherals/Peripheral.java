/*
 * Abstract base for parcelable peripherals; the two-argument constructor hands a parcel and
 * version to ParcelableBase for reading.
 */
package com.solralio.peripherals;

import android.os.Parcel;
import android.os.Parcelable;

import app.resources.ParcelableBase;

public abstract class Peripheral extends ParcelableBase implements Parcelable{
		
    public Peripheral(){
		
	}

    public Peripheral(Parcel p , int v) {
        super(p,v);
    }

    public static final Creator<Peripheral> CREATOR = new VersionedCreator<Peripheral>();
}
