// Stand-in for the PM500 scan SDK's decoder (the device's own class, not served anywhere). The
// device decodes a read, keeps its text and announces it by the "device.common.USERMSG" broadcast;
// trigger() plays the scan key with the text that the decoder would read.
package device.sdk;

import android.content.Context;
import android.content.Intent;

import device.common.DecodeResult;

public class ScanManager
{
    private static boolean sInitialized;
    private static String sLastRead;

    public void aDecodeAPIInit()
    {
        sInitialized = true;
    }

    public void aDecodeAPIDeinit()
    {
        sInitialized = false;
    }

    public void aDecodeSetResultType(int type)
    {
    }

    public void aDecodeSetBeepEnable(int enable)
    {
    }

    /** Copies the last read into the result: "READ_FAIL" when nothing was read. */
    public void aDecodeGetResult(DecodeResult result)
    {
        result.text = sLastRead == null ? "READ_FAIL" : sLastRead;
        sLastRead = null;
    }

    /** The scan key: with the decoder on, keeps the read and sends the device's broadcast. */
    public static void trigger(Context context, String read)
    {
        if (!sInitialized)
            return;
        sLastRead = read;
        context.sendBroadcast(new Intent("device.common.USERMSG"));
    }
}
