package com.belvinia.androidlib.Android;

import android.content.Context;

import java.util.Date;

/**
 * Static holder for build and runtime facts. Every field is public, so any caller can overwrite
 * it. Fields are filled elsewhere after Init.
 */
public class AppInfo
{

    /**
     * Call this before reading anything here. Until Init runs, the string fields are null and
     * appVersionChanged would throw. Init sets every string to empty and stamps the start time.
     */
    public static void Init(Context context)
    {
        previousAppVersion = "";
        appVersion = "";
        buildTime = "";
        ecroVersion = "";
        country = "";
        countryCode_ISO_3166_1 = "";
        owner = "";
        appStartTime = new Date();
        buildFlavor = "";
        psdkVersion = "";
        psdkPaymentAppVersion = "";
        poseidronAppVersion = "";
        AppInfo.context = context;
    }

    /**
     * Right after Init both versions are empty, so this returns false until one of them is
     * assigned.
     */
    public static boolean appVersionChanged()
    {
        return !appVersion.equals(previousAppVersion);
    }

    public static String getAppVersion()
    {
        return appVersion;
    }

    /**
     * Owner of the build
     */
    public static String owner;

    /**
     * Country
     */
    public static String country;

    /**
     * Country code (ISO 3166-1)
     */
    public static String countryCode_ISO_3166_1;

    /**
     * The version of the ECRO
     */
    public static String ecroVersion;

    /**
     * Build time of the application in string
     */
    public static String buildTime;

    /**
     * Version of the application
     */
    public static String appVersion;

    /**
     * Previous version of the application
     */
    public static String previousAppVersion;

    /**
     * The build flavor
     */
    public static String buildFlavor;

    /**
     * The time and date of when the application started.
     */
    public static Date appStartTime;

    /**
     * The platform SDK version of the application
     */
    public static String psdkVersion;

    /**
     * The installed PSDK payment application version
     */
    public static String psdkPaymentAppVersion;

    /**
     * The installed Poseidron associated to the application
     */
    public static String poseidronAppVersion;

    /**
     * The application context which used to access the application class.
     */
    public static Context context;

}
