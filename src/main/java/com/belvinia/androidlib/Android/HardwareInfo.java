/*
 * Collects device hardware facts on demand through static methods: build identifiers, core count,
 * MAC and IP addresses, the active connection type, screen diagonal, RAM and storage sizes, and
 * battery level and charging state. Most methods query the platform afresh on each call and turn a
 * failure into a value such as "", 0 or -1 instead of throwing. The only shared state is the
 * public IMEI and SerialNumber fields. GetIMEI fills IMEI lazily from AppInfo.context, so
 * AppInfo.Init must have run before it can return anything but the current value. Methods that
 * take a Context need one that can reach system services.
 */
package com.belvinia.androidlib.Android;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class HardwareInfo
{
    /**
     * @return Returns the board model name
     */
    public static String getModel()
    {
        // The "T650P" model string is matched ignoring case and returned lowercased, so "T650P"
        // and "t650p" both give "t650p"; every other model is returned exactly as the build
        // reports it.
        if (Build.MODEL.compareToIgnoreCase("T650P") == 0)
        {
            return Build.MODEL.toLowerCase();
        }

        return Build.MODEL;
    }

    /**
     * @return Returns the board vendor
     */
    public static String getManufacture()
    {
        return Build.MANUFACTURER;
    }

    /**
     * @return Returns the product name
     */
    public static String getProduct()
    {
        return Build.PRODUCT;
    }


    /**
     * Number of CPU cores
     */
    public static int getNumberOfCores()
    {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * MAC address of the first interface with a hardware address (optionally matching the given name)
     */
    private static String getMACAddress(String interfaceName)
    {
        // Any exception, including a failed interface enumeration, is swallowed and ends in the ""
        // return below.
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces)
            {
                // A null name accepts every interface; otherwise names must match ignoring case,
                // so "ETH0" matches "eth0".
                if (interfaceName != null)
                {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // Interfaces without a hardware address return null here and are skipped, so the
                // first matching interface that has one wins.
                if (mac == null) continue;
                String[] mac_strs = new String[mac.length];
                for (int i = 0; i < mac.length; i++)
                {
                    // %02X renders each byte as two uppercase hex digits, treating negative bytes
                    // as unsigned, so {0x00, 0x1A, (byte) 0xFF} becomes "00:1A:FF" after the join.
                    mac_strs[i] = String.format("%02X", mac[i]);
                }
                return TextUtils.join(":", mac_strs);
            }
        } catch (Exception ex)
        {
        }

        // Reached when no interface matched, none had a hardware address, or the enumeration
        // threw.
        return "";
    }


    /**
     * @return Returns the LAN RJ45 MAC address
     */
    public static String getLanMacAddress()
    {
        // Only an interface named "eth0" is considered; "" if it is absent or has no hardware
        // address.
        return getMACAddress("eth0");
    }

    /**
     * @return Returns the Wifi MAC address
     */
    public static String getWifiMacAddress()
    {
        // Only an interface named "wlan0" is considered; "" if it is absent or has no hardware
        // address.
        return getMACAddress("wlan0");
    }

    /**
     * @return Returns the Bluetooth MAC address
     */

    public static String getBluetoothMacAddress()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means no Bluetooth support, so "" is returned instead of calling
        // through a null reference.
        if (bluetoothAdapter == null) return "";
        return bluetoothAdapter.getAddress();
    }

    /**
     * @return Returns Ip address, preferring IPv4
     */

    public static String getIpAddress()
    {
        // Two passes over the interfaces: the first returns the first non-loopback address that is
        // 4 bytes long, that is IPv4; the second, reached only when no such address exists,
        // returns the first non-loopback address of any family.
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements())
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getAddress().length == 4)
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }

            // The interfaces are enumerated again because the first enumeration is already used
            // up.
            en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements())
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }

        } catch (SocketException ex)
        {
            ex.printStackTrace();
        }
        // "" when no non-loopback address exists or a SocketException was thrown and printed.
        return "";
    }

    /**
     * @return Returns type connection(wifi/lan)
     */

    public static String getConnectionType(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives ""; otherwise the type name of the active network, such as
        // "WIFI".
        return activeNetwork == null ? "" : activeNetwork.getTypeName();
    }

    /**
     * @return Returns the display inch
     */

    public static double getDisplayInch(Context context)
    {
        try
        {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pixels divided by dpi gives inches along each side and the diagonal follows by
            // Pythagoras: 1080 px and 1920 px at 400 dpi give 2.7 and 4.8 inches, so sqrt(7.29 +
            // 23.04) ≈ 5.51.
            return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        } catch (Exception ex)
        {
            // -1 marks any failure, such as a null context.
            return -1;
        }
    }

    /**
     * @return Returns the Total memory(RAM total)
     */

    public static long getTotalMemory(Context context)
    {
        try
        {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // The total is in bytes.
            return mi.totalMem;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // 0 means the lookup threw; the stack trace has already been printed.
        return 0;
    }

    /**
     * @return Returns the Free memory
     */

    public static long getFreeMemory(Context context)
    {
        try
        {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            activityManager.getMemoryInfo(mi);
            // Available memory in bytes as reported by the system; 0 below means the lookup threw.
            return mi.availMem;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }


    /**
     * @return true if external memory is available
     */

    private static boolean externalMemoryAvailable()
    {
        // Only the MEDIA_MOUNTED state counts, so storage that is absent or mounted read-only
        // makes both external-size methods return 0.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * @return Returns the available Internal memory
     */

    public static long getAvailableInternalMemorySize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Bytes on the data partition that are available to applications.
        return stat.getAvailableBytes();
    }

    /**
     * @return Returns the total Internal memory
     */

    public static long getTotalInternalMemorySize()
    {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        return stat.getTotalBytes();
    }

    /**
     * @return Returns the available External memory
     */

    public static long getAvailableExternalMemorySize()
    {
        // The mount check comes first so StatFs is built only for mounted storage; otherwise 0 is
        // returned.
        if (externalMemoryAvailable())
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            return stat.getAvailableBytes();
        } else
        {
            return 0;
        }
    }

    /**
     * @return Returns the total External memory
     */


    public static long getTotalExternalMemorySize()
    {
        if (externalMemoryAvailable())
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            return stat.getTotalBytes();
        } else
        {
            return 0;
        }
    }


    /**
     * @return Returns the Battery level(percent)
     */

    public static float getBatteryLevel(Context context)
    {
        // Passing a null receiver returns the current sticky battery broadcast without registering
        // anything, so nothing has to be unregistered afterwards.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // If either extra is missing, -1 is returned instead of a meaningless ratio.
        if (level == -1 || scale == -1)
        {
            return -1;
        }

        // Float division keeps the fraction: level 3 on scale 4 gives 75.0, level 45 on scale 100
        // gives 45.0.
        return ((float) level / (float) scale) * 100.0f;
    }


    public enum BatteryChargingState
    {NO_CHARGE, CHARGE, USB_CHARGE, AC_CHARGE}

    /**
     * @return Returns the battery charge state
     */
    public static BatteryChargingState getBatteryChargingState(Context context)
    {

        BatteryChargingState batteryChargeState = BatteryChargingState.NO_CHARGE;
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging.
        if ((status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL))
        {
            batteryChargeState = BatteryChargingState.CHARGE;
        }
        int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // The plug checks run after the status check and override it, so a USB plug gives
        // USB_CHARGE whatever the status; CHARGE survives only when the status is charging or full
        // and the plug is neither USB nor AC.
        if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) batteryChargeState = BatteryChargingState.USB_CHARGE;
        if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) batteryChargeState = BatteryChargingState.AC_CHARGE;
        return batteryChargeState;
    }

    /**
     * Device IMEI
     */

    public static String IMEI = "";

    /**
     * Device SerialNumber
     */

    public static String SerialNumber = "";

    /**
     * Returns the cached IMEI, filling it only when it is empty, AppInfo.context is set, the API
     * level is M or later and READ_PHONE_STATE is granted; if any condition fails the current
     * value, initially "", comes back unchanged.
     */
    public static String GetIMEI()
    {

        if (AppInfo.context != null)
        {
            // A null or empty value counts as not yet fetched, so a lookup that returned null is
            // retried on the next call.
            if (TextUtils.isEmpty(IMEI))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (AppInfo.context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                    {
                        TelephonyManager telephonyManager = (TelephonyManager) AppInfo.context.getSystemService(Context.TELEPHONY_SERVICE);

                        // From O on, the IMEI of slot 0 is read; M and N use getDeviceId.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            IMEI = telephonyManager.getImei(0);
                        } else
                        {
                            IMEI = telephonyManager.getDeviceId();
                        }
                    }
                }
            }
        }

        return IMEI;
    }


}
