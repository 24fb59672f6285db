package com.belvinia.androidlib.Android;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.Date;
import java.util.TimeZone;

public class SystemInfo
{
    /**
     * The version of the OS running on the device.
     *
     * @return System version
     */
    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

	/**
	 * Android ID
	 */
    public static String getAndroidID(Context context)
    {
        String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The ID is parsed as hex and printed as 16 zero-padded lower-case digits, so "abc"
        // becomes "0000000000000abc". longValue keeps only the low 64 bits. A non-hex ID throws
        // NumberFormatException.
        String hs = String.format("%016x", new BigInteger(deviceID, 16).longValue());
        return hs;
    }

	/**
	 * Android kernel version
	 */
    public static String getKernelVersion()
    {
        return System.getProperty("os.version");
    }



    public static String getFingerPrint()
    {
        return Build.FINGERPRINT;
    }

    public static Date getBuildTime()
    {
        return new Date( Build.TIME);
    }


    /**
     * Start time of the system
     *
     * @return Start time
     */
    public static Date getSystemStartTime()
    {
        // Boot time is the wall clock minus the time since boot, so it shifts whenever the wall
        // clock is changed.
        return new Date( System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /**
     * Time zone: America/New York
     *
     * @return Time zone
     */
    public static String getTimeZone()
    {
        return TimeZone.getDefault().getID();
    }

    /**
     * SDK version number
     *
     * @return SDK version
     */
    public static String getSDKVersion()
    {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Run the 'top' command
     *
     * @param multiLine If true, all output lines are returned; otherwise only up to the first non-empty line.
     * @return System command output
     */
    private static String executeTop(boolean multiLine)
    {
        java.lang.Process p = null;
        BufferedReader in = null;
        String returnString = null;
        StringBuilder sb = new StringBuilder();
        try
        {
            p = Runtime.getRuntime().exec("top -n 1");
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // In single-line mode, empty lines add nothing and reading stops after the first
            // non-empty line. In multi-line mode a newline is added only after non-empty lines, so
            // blank lines vanish.
            while ((returnString = in.readLine()) != null)
            {
                sb.append(returnString);
                if (!returnString.contentEquals(""))
                {
                    if (multiLine)
                        sb.append("\n");
                    else
                        break;
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (p != null)
                {
                    p.destroy();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Get CPU utilization report as: user%, system%, iow%, irq% (see 'top' command for details)
     *
     * @return [user%, system%, iow%, irq%]
     */
    private static int[] getCpuUsageStatistic()
    {
        try
        {
            String tempString = executeTop(false);
            // Expects a first line like "User 5%, System 3%, IOW 0%, IRQ 0%", which yields [5, 3,
            // 0, 0]. Any other text fails to parse and the method returns null. The array length
            // follows the number of commas.
            String[] args = tempString.replaceAll("User", "").replaceAll("System", "").replaceAll("IOW", "").replaceAll("IRQ", "").replaceAll("%", "").replaceAll(" ", "").split(",");
            int[] usage =new int[args.length];
            for(int i = 0;i<args.length;i++)
            {
                usage[i]=Integer.parseInt(args[i]);
            }
            return usage;

        } catch (Exception e)
        {

            e.printStackTrace();
        }

        return null;
    }

    /***
     * Current system state information
     * @return System state info
     */
    public static String getSysStateInfo()
    {
        return executeTop(true);
    }

    /**
     * Total CPU usage
     *
     * @return CPU load percent
     */
    public static int getTotalCpuUsage()
    {
        int[] parts = getCpuUsageStatistic();
        if (parts != null)
        {
            // Sum of the user, system, IOW and IRQ fields.
            return parts[0] + parts[1] + parts[2] + parts[3];
        }
        return 0;
    }

    /**
     * System CPU usage
     *
     * @return CPU load percent
     */
    public static int getSystemCpuUsage()
    {
    	int[] parts = getCpuUsageStatistic();
        if (parts != null)
        {
            return parts[1];
        }
        return 0;
    }

    /**
     * User CPU usage
     *
     * @return CPU load percent
     */
    public static int getUserCpuUsage()
    {
    	int[] parts = getCpuUsageStatistic();
        if (parts != null)
        {
            return parts[0];
        }
        return 0;
    }

    /**
     * Idle CPU usage
     *
     * @return CPU load percent
     */
    public static int getIdleCpuUsage()
    {
    	int[] parts = getCpuUsageStatistic();
        if (parts != null)
        {
            // Returns the third field, which is IOW in the layout parsed above.
            return parts[2];
        }
        return 0;
    }

}
