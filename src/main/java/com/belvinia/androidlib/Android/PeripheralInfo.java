/*
 * Identifies the terminal model from build strings and reads hardware identifiers: a board id, a
 * key number checked by CRC, and a batch id. Each model predicate compares Build.MODEL, or
 * Build.DEVICE for one of them, against fixed strings ignoring case. GetBoardIdStr picks its
 * source by model, a driver node, HardwareInfo.GetIMEI, HardwareInfo.SerialNumber, or the Android
 * ID or device id, and caches the result in mBoardIdStr. Those that need a context take it from
 * AppInfo.context. Failures end in empty or zero-filled strings rather than exceptions.
 */
package com.belvinia.androidlib.Android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belvinia.androidlib.CheckSum.DowCrc;
import com.belvinia.androidlib.CommonFunctions.Convert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

public class PeripheralInfo
{
    private static final String TAG = "PeripheralInfo";
    /**
     * Device node holding the 8-byte key read by GetDallasKeyStr.
     */
    private static final String DRIVER_DALLAS_KEY_ID = "/dev/dallas";
    private static final String DRIVER_PATH_BOARD_ID = "/dev/board_id";
    private static final String DRIVER_PATH_BATCH_ID = "/device/batch_id";

    /**
     * Holds the last key read; GetDallasKeyStr rewrites it on every call.
     */
    private static String mDallasKeyStr = "";
    /**
     * Cache for GetBoardIdStr; empty means unresolved, so an empty result is looked up again next
     * time.
     */
    private static String mBoardIdStr = "";

    public static boolean isModelCHD6800Compatible()
    {
        // Unlike the other predicates, this one matches Build.DEVICE, not Build.MODEL.
        return (Build.DEVICE.compareToIgnoreCase("CHDROID") == 0);
    }

    public static boolean isModelT650PCompatible()
    {
        return (Build.MODEL.compareToIgnoreCase("T650P") == 0);
    }

    public static boolean isModelPM500Compatible()
    {
        return (Build.MODEL.compareToIgnoreCase("PM500") == 0 || Build.MODEL.compareToIgnoreCase("PM550") == 0);
    }

    public static boolean isModelDx8000Compatible()
    {
        return (Build.MODEL.compareToIgnoreCase("DX8000") == 0);
    }

    public static boolean isModelPaxA920PCompatible()
    {
        return (Build.MODEL.compareToIgnoreCase("A920Pro") == 0);
    }

    public static boolean isModelCHD8780Compatible()
    {
        return (Build.MODEL.compareToIgnoreCase("CHD Ultra 111") == 0);
    }

    public static boolean isModelCHDM7ACompatible()
    {
        return (Build.MODEL.compareToIgnoreCase("CHD-7A") == 0);
    }

    public static boolean isModelSunMi_P3Compatible()
    {
        return (Build.MODEL.compareToIgnoreCase("P3_MIX_STD") == 0);
    }

    public static boolean isModelIMinFalcon1Compatible()
    {
        return (Build.MODEL.compareToIgnoreCase("I22T01") == 0);
    }

    /**
     * @return BoardIdStr
     */
    public static String GetBoardIdStr()
    {
        if (mBoardIdStr.length() == 0)
        {
            // The branches are tried in order, so a device matching this check reads the driver
            // node even if a later model predicate also matches.
            if (PeripheralInfo.isModelCHD6800Compatible())
            {
                try
                {
                    FileInputStream s = new FileInputStream(DRIVER_PATH_BOARD_ID);

                    byte boardId[] = new byte[8];
                    int nRead;
                    try
                    {
                        // read can return fewer than 8 bytes, or -1 at end of file; either fails
                        // the length check below, and the finally closes the stream however read
                        // ends.
                        nRead = s.read(boardId, 0, 8);
                    } finally
                    {
                        // close the port
                        s.close();
                    }

                    // Empty and short reads throw different messages but both land in the catch,
                    // which leaves the id "".
                    if (nRead == 0)
                    {
                        throw new IOException("Empty board_id.");
                    }
                    if (nRead != 8)
                    {
                        throw new IOException("Error in reading board_id.");
                    }

                    mBoardIdStr = Convert.bytesToHexStr(boardId);

                } catch (IOException ex)
                {
                    mBoardIdStr = "";
                }
            } else if (PeripheralInfo.isModelT650PCompatible() || isModelPM500Compatible())
            {
                // GetIMEI may return null, which becomes ""; it stays "" until AppInfo.Init has
                // set a context.
                mBoardIdStr = HardwareInfo.GetIMEI();
                if (mBoardIdStr == null) mBoardIdStr = "";
            } else if (PeripheralInfo.isModelDx8000Compatible() ||
                       PeripheralInfo.isModelPaxA920PCompatible() ||
                       PeripheralInfo.isModelIMinFalcon1Compatible())
            {
                // SerialNumber is used as held; its default is "".
                mBoardIdStr = HardwareInfo.SerialNumber;
            } else
            {
                if (AppInfo.context != null)
                {
                    TelephonyManager telephonyManager = (TelephonyManager) AppInfo.context.getSystemService(Context.TELEPHONY_SERVICE);

                    // From Q on the Android ID setting is used; earlier levels use getDeviceId.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        mBoardIdStr = Settings.Secure.getString(AppInfo.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } else
                    {
                        mBoardIdStr = telephonyManager.getDeviceId();
                    }
                }

                if (mBoardIdStr == null) mBoardIdStr = "";
            }

            // Logged on every attempt, including ones that end empty.
            Log.d(TAG, "BoardIdStr initialized to:" + mBoardIdStr);
        }
        return mBoardIdStr;
    }

    /**
     * @return DallasKeyStr
     */
    public static String GetDallasKeyStr()
    {
        try
        {
            FileInputStream s = new FileInputStream(DRIVER_DALLAS_KEY_ID);

            // read the bytes from the port
            byte dallas[] = new byte[8];
            int nRead;
            try
            {
                nRead = s.read(dallas, 0, 8);
            } finally
            {
                // close the port
                s.close();
            }

            if (nRead == 0)
            {
                throw new IOException("Empty dallas key number.");
            }
            if (nRead != 8)
            {
                throw new IOException("Error in reading dallas key number.");
            }

            // check CRC
            DowCrc crc = new DowCrc();
            // The CRC runs on a reversed copy so dallas keeps its order for the hex string below.
            byte[] reverseDallas = dallas.clone();
            Convert.reverseByteArray(reverseDallas);


            // The CRC covers the first seven reversed bytes, dallas[7] down to dallas[1]; the last
            // reversed byte, dallas[0], must equal the low 8 bits of the CRC value.
            crc.update(reverseDallas, 0, nRead - 1);
            if ((byte) crc.getValue() != reverseDallas[nRead - 1])
            {
                throw new IOException("Error in CRC calculation.");
            }
            // Characters 2 to 13 of the hex string are kept and uppercased, twelve characters, the
            // same length as the fallback.
            mDallasKeyStr = Convert.bytesToHexStr(dallas).substring(2, 14).toUpperCase();
        } catch (IOException ex)
        {
            // Any open, read, length or CRC failure yields twelve zeros.
            mDallasKeyStr = "000000000000";
        }
        return mDallasKeyStr;
    }


    /**
     * Returns the first line of the batch id file; an IOException gives "", while an empty file
     * gives the null that readLine returns at end of stream.
     */
    public static String GetBatchIdStr()
    {
        String fid="";
        try
        {
            File fStr = new File(DRIVER_PATH_BATCH_ID);
            BufferedReader DSRN = new BufferedReader(new FileReader(fStr));
            fid = DSRN.readLine();
            DSRN.close();
        } catch (IOException ex)
        {
           return "";
        }

        return fid;
    }


}
