/*
 * Parcels a cash drawer as a single int state: writeToParcel writes it and the parcel constructor,
 * reached through CREATOR, reads it back from the same place.
 */
package com.solralio.peripherals;

import android.os.Parcel;
import android.os.Parcelable;

public class CashDrawer extends Peripheral {

    private  String status ="com.solralio.peripherals.STATUS_DISCONNECTED";
    private int state = 1;

    private void readFromParcel(Parcel p){
        state = p.readInt();

    }

    /**
     * Relies on the base class no-argument constructor, so nothing but state is read from the
     * parcel.
     */
    CashDrawer(Parcel p){
        readFromParcel(p);
    }

	public static final Creator<CashDrawer> CREATOR= new Parcelable.Creator<CashDrawer>() {
        public CashDrawer createFromParcel(Parcel p){
            return new CashDrawer(p);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public CashDrawer[] newArray(int size) {
            
            return new CashDrawer[size];
        }
    };

    @Override
    public int describeContents() {
        
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dp, int flags) {
        
        dp.writeInt(state);
    }
    


}
