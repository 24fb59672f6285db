/*
 * Turns scanner broadcasts into status notifications, and parcels a scanner's flags and format
 * list behind a version check. The receiver sends scan-data intents to handleScanData, which packs
 * the barcode and its format into an attribute map. Status intents go straight to notifyStatus
 * with the status string the receiver stores. Parceling writes the base fields first, then flags
 * and formats, matching the order the parcel constructor reads them.
 */
package com.solralio.peripherals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import app.resources.ParcelableBase;

import java.util.HashMap;

import barcode.BarcodeFormat;

public class Scanner extends Peripheral {
    private static final String TAG = "Scanner";

    private int[] formats=new int[]{0};
	private int flags;
	private HashMap<String,Object> attributes = null;
	private  String status ="com.solralio.peripherals.STATUS_DISCONNECTED";
	
	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		
		
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared with the constant on the left, so an intent with no action
            // matches neither branch.
            if("com.swordfish.scandata".equals(intent.getAction())) {
                handleScanData(intent);
            }
            else if ("com.swordfish.scanstatus".equals(intent.getAction())) {
                Log.d(TAG, "Update status");
                status= intent.getStringExtra("ScannerStatus");
                notifyStatus(status, null);
            }
        };
	};


	private void notifyStatus(String status, HashMap<String, Object> attributes2) {
		throw null;
	}

	private void handleScanData(Intent intent) {
		
		String barcode = intent.getStringExtra("barcode");
        // Missing format and time extras come back as -1; the time is only logged.
        int format = intent.getIntExtra("format", -1);
        int scanTime = intent.getIntExtra("time", -1);

        Log.d(TAG, "scandata barcode:" + barcode + " format:" + format);
        Log.d(TAG + " PERFORMANCE", "scan time:" + scanTime + " secs");

        HashMap<String,Object> attributes = new HashMap<String,Object>();
        attributes.put("com.solralio.peripherals.ATTRIBUTE_BARCODE", barcode);
        attributes.put("com.solralio.peripherals.ATTRIBUTE_BARCODE_FORMAT",
                       BarcodeFormat.fromValue(format));
        notifyStatus("com.solralio.peripherals.STATUS_BARCODE_DETECTED",attributes);
		
	}
	
	public static final VersionedCreator<Scanner> CREATOR = new VersionedCreator<Scanner>()
	{
        @Override
        public Scanner createFromParcel(Parcel p)
        {
            // The base creator may already build the object; only a Scanner result is reused,
            // otherwise a new Scanner is read with the creator's last version.
            final ParcelableBase b = super.createFromParcel(p);
            if( b != null && Scanner.class.isInstance(b))
            {
                return (Scanner) b;
            }
            return new Scanner(p,getLastVersion());
        }
		@Override
		public Scanner[] newArray(int size) {
		
			return new Scanner[size];
		}
    };

    public Scanner(Parcel p, int v) {
        super(p, v);
        // Parcels older than version 16 carry no flags or formats, so the defaults stay: flags 0
        // and formats {0}.
        if((p != null)&&(getVersion()>=16)){
        	flags = p.readInt();
        	formats = p.createIntArray();
        }

    }
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dp, int flags) {
		
		super.writeToParcel(dp, flags);
		dp.writeInt(this.flags);
		dp.writeIntArray(formats);
	}

	
}
