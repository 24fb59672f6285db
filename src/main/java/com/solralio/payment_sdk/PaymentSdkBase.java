/*
 * Connects an Android app to the native payment engine that `System.loadLibrary` loads when the
 * class initializes. Each constructor builds a `PlatformContext` over app-private
 * SharedPreferences and resources, records host and device facts through `storePosInformation`,
 * and then creates the native `PaymentSdkInterface` and a device scanner from it. The
 * initialization methods pass a listener and key/value settings to the native layer, and
 * `updateInitializationValues` fills in connection defaults on some devices. Barcode scanning is a
 * round trip: `initScanListener` registers a broadcast receiver, `startBarcodeScanner` launches an
 * external scanner app or the built-in `ScannerActivity`, and `scanData` decodes the returned
 * format and hands the result to the `ScannerListener`.
 */
package com.solralio.payment_sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.resources.BluetoothUtility;
import app.resources.StringResourceMap;

import com.solralio.payment_sdk.scanner.ScannerActivity;
import com.solralio.payment_sdk.scanner.ScannerUtilConstants;
import com.solralio.payment_sdk.ui.PsdkConfigurationActivity;
import com.solralio.payment_sdk.ui.displayconfiguration.PsdkDisplayConfigurationFragment;
import com.solralio.payment_sdk.ui.navigator.NavigatorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * PaymentSdkBase abstract base class for Android PaymentSdk implementation
 */
public abstract class PaymentSdkBase {

    /**
     * Maps integer format codes reported by the external scanner app to the SDK enum. `scanData`
     * looks codes up here, and `startBarcodeScanner` walks the entries in reverse to turn
     * requested enums back into codes. It is built once in the static block and wrapped
     * unmodifiable.
     */
    private static final Map<Integer, ScannerBarcodeFormatEnum> LEGACY_TO_PSDK_SCANNER_FORMAT_MAP;
    private static final String PERIPHERAL_SERVICE_SCANNER_ACTION = "com.solralio.swordfish.zbar.scan";
    private static final String PREFS_NAME = "com.solralio.payment_sdk.psdk_shared_prefs";
    private static final String SECONDARY_SCANNER_ACTION = "com.solralio.intent.action.scan";
    /**
     * The tag uses the simple name of `PaymentSdk`, not of this base class, so all log lines
     * appear under that name.
     */
    private static final String TAG = PaymentSdk.class.getSimpleName();
    /**
     * Held weakly so this static field does not keep a context alive; once the referent is
     * collected, `get()` yields null, which `startBarcodeScanner` checks for.
     */
    protected static WeakReference<Context> sContext;

    static {
        // Filled in a mutable map first, then published as an unmodifiable view, so lookups after
        // class initialization cannot change it.
        final Map<Integer, ScannerBarcodeFormatEnum> tmpMap = new HashMap<>();

        tmpMap.put(0, ScannerBarcodeFormatEnum.NONE);
        tmpMap.put(1, ScannerBarcodeFormatEnum.PARTIAL);
        tmpMap.put(0x08, ScannerBarcodeFormatEnum.EAN8);
        tmpMap.put(0x09, ScannerBarcodeFormatEnum.UPCE);
        tmpMap.put(0x0a, ScannerBarcodeFormatEnum.ISBN10);
        tmpMap.put(0x0c, ScannerBarcodeFormatEnum.UPCA);
        tmpMap.put(0x0d, ScannerBarcodeFormatEnum.EAN13);
        tmpMap.put(0x0e, ScannerBarcodeFormatEnum.ISBN13);
        tmpMap.put(0x19, ScannerBarcodeFormatEnum.I25);
        tmpMap.put(0x22, ScannerBarcodeFormatEnum.DATABAR);
        tmpMap.put(0x23, ScannerBarcodeFormatEnum.DATABAR_EXP);

        tmpMap.put(0x26, ScannerBarcodeFormatEnum.CODABAR);
        tmpMap.put(0x27, ScannerBarcodeFormatEnum.CODE39);
        tmpMap.put(0x39, ScannerBarcodeFormatEnum.PDF417);
        tmpMap.put(0x40, ScannerBarcodeFormatEnum.QRCODE);
        tmpMap.put(0x5d, ScannerBarcodeFormatEnum.CODE93);
        tmpMap.put(0x80, ScannerBarcodeFormatEnum.CODE128);

        tmpMap.put(0xc8, ScannerBarcodeFormatEnum.AZTEC);
        tmpMap.put(0xc9, ScannerBarcodeFormatEnum.DATA_MATRIX);
        tmpMap.put(0xca, ScannerBarcodeFormatEnum.MAXICODE);
        tmpMap.put(0xcb, ScannerBarcodeFormatEnum.GS1_128);
        tmpMap.put(0xcc, ScannerBarcodeFormatEnum.CODE11);
        tmpMap.put(0xcd, ScannerBarcodeFormatEnum.CODE32);
        tmpMap.put(0xce, ScannerBarcodeFormatEnum.MSI);
        tmpMap.put(0xcf, ScannerBarcodeFormatEnum.CHINESE_POST);

        tmpMap.put(0xd0, ScannerBarcodeFormatEnum.KOREAN_POST);
        tmpMap.put(0xd1, ScannerBarcodeFormatEnum.UQRCODE);
        LEGACY_TO_PSDK_SCANNER_FORMAT_MAP = Collections.unmodifiableMap(tmpMap);

        // Runs during class initialization, before any constructor creates the native interface;
        // if loading fails, initialization throws and the class cannot be used.
        System.loadLibrary("PaymentSdk");
    }

    private AccessibilityManager mAccessibilityManager;
    private ScannerListener mScannerListener;
    /**
     * Non-null only while the receiver is registered, and it holds the same context that
     * registered it, which `tearDown` must use to unregister.
     */
    private Context mScanReceiverContext;
    /**
     * Checks the action again before decoding, so only scan-data intents reach `scanData`.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(ScannerUtilConstants.Companion.getINTENT_SCANDATA().equals(intent.getAction()))
                scanData(intent);
        }
    };

    private PlatformContext mPlatformContext;
    protected PaymentSdkInterface mPsdk;
    private DeviceScannerInterface mDeviceScanner;
    /**
     * Set by each `startBarcodeScanner` call to record whether an external app or the built-in
     * activity was launched. `scanData` uses it to decide whether the format integer is a map key
     * or an enum ordinal, so a result is always decoded according to the latest launch.
     */
    private boolean mUsePeripheralServiceScanner;
    /**
     * Holds the listener passed to the most recent `initialize*` or
     * `displayConfiguration(CommerceListener2…)` call; `getStatusListener` unwraps it.
     */
    private CommerceListener2 mCommerceListener;

    public BluetoothUtility mBTUtility;


    /**
     * The application context backs the platform context, so preferences and resources are not
     * tied to a short-lived activity. The platform context must exist before `storePosInformation`
     * writes into it and before the native interface is created from it.
     */
    protected PaymentSdkBase(Context context) {
        Context ctx = context.getApplicationContext();
        mPlatformContext = new PlatformContext(ctx);
        storePosInformation(mPlatformContext, ctx);
        mPsdk = PaymentSdkInterface.create(mPlatformContext);
        mDeviceScanner = DeviceScannerInterface.Create(mPsdk);
        mBTUtility = new BluetoothUtility(context, mDeviceScanner);
    }

    /**
     * The instance id is set before `storePosInformation`, so the stored device facts land under
     * keys prefixed with that id. A null or empty id is ignored, and the keys stay unprefixed.
     */
    protected PaymentSdkBase(Context context, String instanceId) {
        Context ctx = context.getApplicationContext();
        mPlatformContext = new PlatformContext(ctx);
        mPlatformContext.SetInstanceId(instanceId);
        storePosInformation(mPlatformContext, ctx);
        mPsdk = PaymentSdkInterface.create(mPlatformContext);
        mDeviceScanner = DeviceScannerInterface.Create(mPsdk);
        mBTUtility = new BluetoothUtility(context, mDeviceScanner);
    }

    /**
     * Provides fragment with device configuration form.
     * Discovery is started when no device is configured yet.
     * @param cl CommerceListener instance to be used with the library.
     * @return fragment instance.
     */
    public Fragment displayConfiguration(CommerceListener2 cl) {
        // Discovery starts only when the native layer reports that no device is configured.
        boolean startDiscovery = getDeviceInformation() == null;
        // Registers this instance statically so the configuration screens can reach it.
        PsdkBaseActivity.setPaymentSdk(this);
        mCommerceListener = cl;
        return PsdkDisplayConfigurationFragment.newInstance(startDiscovery, this, cl);
    }

    /**
     * retrieve device information of currently attached device.
     * @return information about the device or null is no device present.
     */
    public PsdkDeviceInformation getDeviceInformation() {
        return mPsdk.getDeviceInformation();
    }

    /**
     * initialize payment SDK without additional initialization values.
     * @param cl CommerceListener instance to be used with the library.
     */
    public void initialize(CommerceListener2 cl) {
        // A null map becomes an empty map in `initializeWithConnection`, so device-specific
        // connection defaults still apply.
        initializeWithConnection(cl, null, null);
    }

    /**
     * initialize payment SDK, using values persisted in a file.
     * @param cl CommerceListener instance to be used with the library.
     * @param path path to a file containing persisted SDK settings
     */
    public void initializeFromFile(CommerceListener2 cl, String path) {
        // Goes straight to the native layer, so file-based settings skip
        // `updateInitializationValues` and the removal of null entries.
        mCommerceListener = cl;
        mPsdk.initializeFromFile(cl, path);
    }

    /**
     * initialize payment SDK, using the values provided.
     * @param cl CommerceListener instance to be used with the library.
     * @param map additional initialization parameters
     */
    public void initializeFromValues(CommerceListener2 cl, HashMap<String, String> map) {
        initializeWithConnection(cl, map, null);
    }

    /**
     * This legacy overload never starts discovery and does not store the wrapper in
     * `mCommerceListener`, so `getStatusListener` will not return this listener.
     */
    public Fragment displayConfiguration(PsdkStatusListener listener) {
        PsdkBaseActivity.setPaymentSdk(this);
        return PsdkDisplayConfigurationFragment.newInstance(false, this, new ListenerWrapper(listener));
    }

    @Deprecated
    public PsdkDeviceInformation getDeviceInformation(Context context) {
        return mPsdk.getDeviceInformation();
    }

    @Deprecated
    public void initialize(PsdkStatusListener listener) {
        // A null map turns into an empty map further down, which leads to the same defaulting as
        // `initialize(CommerceListener2)`.
        initializeFromValues(new ListenerWrapper(listener), null);
    }

    @Deprecated
    public void initializeFromFile(PsdkStatusListener listener, String path) {
        initializeFromFile(new ListenerWrapper(listener), path);
    }

    @Deprecated
    public void initializeFromValues(PsdkStatusListener listener, HashMap<String, String> map) {
        initializeFromValues(new ListenerWrapper(listener), map);
    }

    /**
     * Starts Display configuration Activity, with discovery started if no device is configured.
     * @param cl CommerceListener instance to be used with the library.
     * @param activity instance of the invoked activity.
     */
    public void displayConfiguration(CommerceListener2 cl, Activity activity) {
        PsdkBaseActivity.setPaymentSdk(this);
        mCommerceListener = cl;
        Intent i = new Intent(activity, PsdkConfigurationActivity.class);
        i.putExtra("EXTRA_START_DISCOVERY", getDeviceInformation() == null);
        activity.startActivity(i);
    }

    /**
     * Forwards only non-empty extras; `scanData` always adds the barcode entry, so each decoded
     * scan reaches the listener.
     */
    private void broadcastStatusChange(String action, HashMap<String, Object> extras) {

        if (!extras.isEmpty())
            mScannerListener.onBarcodeResult(action, extras);
    }

    /**
     * Retrieve the application context
     * @return the application context
     */
    public static Context getContext() {
        return sContext.get();
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails at the caller's assignment. For
     * example, an `Integer` stored under the light attribute throws `ClassCastException` when it
     * is unboxed to `boolean`.
     */
    private <T, V> T getValueOrDefault(V value, T defaultValue){
        if(value != null)
            return (T)value;
        return defaultValue;
    }

    private void scanData(Intent intent){
        String barcode = intent.getStringExtra(ScannerUtilConstants.Companion.getBARCODE_EXTRA());
        // A missing format extra yields -1, which is neither a map key nor a valid ordinal, so
        // that scan is dropped below.
        int format = intent.getIntExtra(ScannerUtilConstants.Companion.getFORMAT_EXTRA(), -1);
        int scanTime = intent.getIntExtra(ScannerUtilConstants.Companion.getTIME_EXTRA(), -1);
        Log.d(TAG, "scandata barcode:" + barcode + " format:" + format);
        Log.d(TAG + " PERFORMANCE", "scan time:" + scanTime + " secs" );
        //extras need to be HashMap<String, Object>
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("com.solralio.peripherals.ATTRIBUTE_BARCODE", barcode );

        ScannerBarcodeFormatEnum barcodeFormat;
        // External apps report codes, for example 0x0d, which the map turns into EAN13. The
        // built-in scanner reports an enum ordinal, which must lie within the `values()` range.
        if(mUsePeripheralServiceScanner)
            barcodeFormat = LEGACY_TO_PSDK_SCANNER_FORMAT_MAP.get(format);
        else {
            ScannerBarcodeFormatEnum[] formatValues = ScannerBarcodeFormatEnum.values();
            barcodeFormat = (format >= 0 && format < formatValues.length) ? formatValues[format] : null;
        }

        // Unknown formats are logged and discarded without notifying the listener.
        if (barcodeFormat == null) {
            Log.w(TAG, "Ignoring scan data with unknown barcode format: " + format);
            return;
        }

        extras.put("com.solralio.peripherals.ATTRIBUTE_BARCODE_FORMAT", barcodeFormat.toString());

        broadcastStatusChange("com.solralio.peripherals.STATUS_BARCODE_DETECTED", extras);
    }

    /**
     * Collects application and device facts into a `PosInformation` and stores them through the
     * platform context. It stores nothing when the package manager or application info is missing.
     * Each lookup that fails leaves its field unset without aborting the rest.
     */
    @SuppressLint("HardwareIds")
    static void storePosInformation(PlatformContextInterface pci, Context ctx) {
        Context c = ctx.getApplicationContext();
        if (c.getPackageManager() == null || c.getApplicationInfo() == null) {
            return;
        }
        PackageManager pm = c.getPackageManager();
        PosInformation pi = PosInformation.create();
        // If the app label is not a string resource, this id is 0 and the lookup throws
        // `NotFoundException`, which leaves the name unset.
        int labelRscId = c.getApplicationInfo().labelRes;
        try {
            pi.setApplicationName(c.getString(labelRscId));
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Unable to determine the application name");
        }
        try {
            // If the package lookup throws, the certification code below is also skipped, because
            // both calls share this try block.
            pi.setApplicationVersion(pm.getPackageInfo(c.getPackageName(), 0).versionName);

            ApplicationInfo info = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // `getString` returns null when the meta-data entry is absent, and that null is
                // passed on as the certification code.
                String key = info.metaData.getString("MANUFACTURER_KEY");
                pi.setApplicationCertificationCode(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Unable to retrieve package information. " + e.getMessage());
        }
        pi.setDeviceManufacturer(Build.MANUFACTURER);
        pi.setDeviceModel(Build.MODEL);
        pi.setDeviceOsName("Android");
        // Stored as the API level text, for example "33".
        pi.setDeviceOsVersion(Build.VERSION.SDK_INT + "");
        // The ANDROID_ID secure setting serves as the device serial number.
        pi.setDeviceSerialNumber(Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Converts bytes to whole MiB with truncation; for example, 3221225472 / 1048576 gives
        // "3072mb". A zero reading leaves the field unset.
        if (mi.availMem > 0) {
            pi.setFreeMemory(mi.availMem / 1048576L + "mb");
        }
        if (mi.totalMem > 0) {
            pi.setTotalMemory(mi.totalMem / 1048576L + "mb");
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        // Fills `dm` with the pixel size of the default display.
        wm.getDefaultDisplay().getMetrics(dm);
        pi.setScreenHeight(dm.heightPixels + "");
        pi.setScreenWidth(dm.widthPixels + "");

        pi.setBluetoothSupported(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH));

        // Writes the collected values through the platform context, so the keys carry the instance
        // prefix when one is set.
        pi.store(pci);
    }

    /**
     * Adds connection defaults only when the caller supplied neither an address nor a connection
     * type; if either key is present, the map is left unchanged. Two product names, compared
     * case-insensitively, get a fixed network address over tcpip with a wildcard logical id.
     * Builds whose lowercased brand contains the company word get the loopback address and also a
     * default protocol. All other devices get nothing.
     */
    static void updateInitializationValues(HashMap<String, String> map){

        if(!map.containsKey("DEVICE_ADDRESS_KEY")&&!map.containsKey("DEVICE_CONNECTION_TYPE_KEY")){

            String product = Build.PRODUCT;
            if ("Carbon_10".equalsIgnoreCase(product) || "Carbon_8".equalsIgnoreCase(product)) {
            /*If map does not have DEVICE_ADDRESS and DEVICE_CONNECTION_TYPE key*/
                map.put("DEVICE_ADDRESS_KEY", "192.168.50.2");
                map.put("DEVICE_CONNECTION_TYPE_KEY", "tcpip");
                map.put("DEVICE_LOGICAL_ID_KEY", "*");
            }
            else if (Build.BRAND != null && Build.BRAND.toLowerCase().contains("solralio")) {
            /*If map does not have DEVICE_ADDRESS and DEVICE_CONNECTION_TYPE key*/
                map.put("DEVICE_ADDRESS_KEY", "127.0.0.1");
                map.put("DEVICE_CONNECTION_TYPE_KEY", "tcpip");
                map.put("DEVICE_LOGICAL_ID_KEY", "*");
                // Sets the protocol only when it is absent, so a caller-supplied protocol wins.
                if (!map.containsKey("DEVICE_PROTOCOL_KEY")) {
                    map.put("DEVICE_PROTOCOL_KEY", "NEXO");
                }
            }
        }
    }

    public void UseDevice(PsdkDeviceInformation deviceToUse, boolean dualConnectionMode) {
        mPsdk.UseDevice(deviceToUse, dualConnectionMode);
    }


    public void addListener(CommerceListener2 outputEventHandler) {
        mPsdk.addListener(outputEventHandler);
    }


    /**
     * Log configuration is a static native call, not tied to this instance's `mPsdk`.
     */
    public boolean configureLogFile(String filePathPrefix, long maxSizeKiB) {
        return PaymentSdkInterface.configureLogFile(filePathPrefix, maxSizeKiB);
    }


    public boolean configureLogFileWithRotation(String pathToDirectory, long countOfFiles, long maxSizeOfFile) {
        return PaymentSdkInterface.configureLogFileWithRotation(pathToDirectory, maxSizeOfFile, countOfFiles);
    }

    /**
     * Configure log level for PaymentSdk
     * @param logLevel new log level
     */
    public void configureLogLevel(PsdkLogLevel logLevel) {
        PaymentSdkInterface.configureLogLevel(logLevel);
    }


    public AccessibilityManager getAccessibilityManager() {
        return mPsdk.getAccessibilityManager();
    }


    public CommerceListener2 getCommerceListener() {
        return mCommerceListener;
    }

    public DeviceScannerInterface getDeviceScanner() {
        return mDeviceScanner;
    }

    /**
     * Returns a listener only when the current listener is a `ListenerWrapper` from a legacy
     * overload; any other listener gives null.
     */
    public PsdkStatusListener getStatusListener() {
        if (mCommerceListener instanceof ListenerWrapper) {
            return ((ListenerWrapper) mCommerceListener).getLegacyStatusListener();
        }
        return null;
    }

    /**
     * Initialize barcode scanner to receive barcode data
     * @param listener the listener for reading barcode data
     */
    public void initScanListener(ScannerListener listener) {

        // The listener is set before the receiver is registered, so an early broadcast finds it in
        // place.
        Log.d(TAG, "initScanListener");
        mScannerListener = listener;
        // The scan data comes from another app (the scanner app), so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getContext().registerReceiver(mBroadcastReceiver, new IntentFilter(ScannerUtilConstants.Companion.getINTENT_SCANDATA()), Context.RECEIVER_EXPORTED);
        else
            getContext().registerReceiver(mBroadcastReceiver, new IntentFilter(ScannerUtilConstants.Companion.getINTENT_SCANDATA()));
        // Kept so `tearDown` can unregister on the same context.
        mScanReceiverContext = getContext();
    }


    /**
     * Mutates the caller's map when one is given: defaults are added, the null key is removed, and
     * entries with null values are removed. For example, {"A": null, "B": "x"} is reduced to {"B":
     * "x"}.
     */
    public void initializeWithConnection(CommerceListener2 cl, HashMap<String, String> values, ConnectionInterface connection) {
        mCommerceListener = cl;
        if (values == null) {
            values = new HashMap<String, String>();
        }
        updateInitializationValues(values);
        values.remove(null);
        // Entries are removed through the iterator because removing from the map during iteration
        // would throw `ConcurrentModificationException`.
        Iterator<Map.Entry<String, String>> iter = values.entrySet().iterator();
        while(iter.hasNext()) {
            if (iter.next().getValue() == null) {
                iter.remove();
            }
        }
        // The native call depends on whether a connection object is given; without one, the SDK
        // uses the transport named in the values.
        if(null != connection) {
            mPsdk.initializeWithConnection(cl, values, connection);
        } else {
            mPsdk.initializeFromValues(cl, values);
        }
    }



    public void openAccessibilityControlPanel(Activity activity) {
        Intent i = new Intent(activity, NavigatorActivity.class);
        // The static registration happens before the activity starts, so the navigator can find
        // this instance.
        NavigatorActivity.setPaymentSdk(this);
        activity.startActivity(i);
    }


    public void removeListener(CommerceListener2 outputEventHandler) {
        mPsdk.removeListener(outputEventHandler);
    }

    public ArrayList<Object> setupBluetoothDevice(boolean deviceSelected) {
        // Passes the currently configured native device, which may be null, to the Bluetooth
        // helper.
        return mBTUtility.setupBTDevice(deviceSelected, mPsdk.getDeviceInformation());
    }


    /**
     * Returns silently when no application context is available, and throws when no parent
     * activity can be resolved. Otherwise it launches an external scanner app if one resolves, or
     * else the built-in activity, and sets the flag that `scanData` later reads.
     */
    public void startBarcodeScanner(HashMap<String, Object> extras)
    {
        Activity activity = null;

        Context context = getContext();
        if (context == null) {
            return;
        }

        // The parent may be an Activity or a Fragment. A detached fragment returns a null activity
        // and so leads to the exception.
        Object activityObj = extras.get("com.solralio.peripherals.ATTRIBUTE_DISPLAY_FEED_PARENT");
        if (activityObj instanceof Activity) {
            activity = (Activity) activityObj;
        } else if (activityObj instanceof androidx.fragment.app.Fragment) {
            activity = ((androidx.fragment.app.Fragment)activityObj).getActivity();
        }
        if (null == activity) {
            //if we cant't get Activity we cant't read barcode
            throw new IllegalArgumentException("Activity can not be null!");
        }
        //get scanning area

        Rect scanArea = (Rect) extras.get("com.solralio.peripherals.ATTRIBUTE_SCAN_AREA_LIMIT");
        //if null set default area
        if(scanArea == null){
            // By default the scan area is the top-left quarter of the screen; for example,
            // 1080×1920 gives Rect(0,0,540,960).
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            scanArea = new Rect(0,0,w/2,h/2);
        }

        //get attributes
        int gravity = getValueOrDefault(extras.get("com.solralio.peripherals.ATTRIBUTE_VIEW_GRAVITY"), 0);

        // Direction defaults to 2, which maps below to the back camera with switching allowed.
        int direction = getValueOrDefault(extras.get("com.solralio.peripherals.ATTRIBUTE_SET_DIRECTION"), 2);
        boolean activateLight = getValueOrDefault(extras.get("com.solralio.peripherals.ATTRIBUTE_ACTIVATE_LIGHT"), true);
        boolean continuousScan = getValueOrDefault(extras.get("com.solralio.peripherals.ATTRIBUTE_CONTINUOUS_SCAN"), true);
        boolean playSound = getValueOrDefault(extras.get("com.solralio.peripherals.ATTRIBUTE_PLAY_SOUND"), false);

        // An empty array is the default. If the key exists but maps to null, the array is null,
        // and the null checks below omit the formats extra.
        ScannerBarcodeFormatEnum[] scannerBarcodeFormat = new ScannerBarcodeFormatEnum[0];
        if (extras.containsKey("com.solralio.peripherals.ATTRIBUTE_SCANNING_FORMATS")) {
            scannerBarcodeFormat = (ScannerBarcodeFormatEnum[]) extras.get("com.solralio.peripherals.ATTRIBUTE_SCANNING_FORMATS");
        }
        String[] scannerPosKpiTag = new String[0];
        if (extras.containsKey(ScannerUtilConstants.Companion.getPOS_KPI_TAG())) {
            scannerPosKpiTag = (String[]) extras.get(ScannerUtilConstants.Companion.getPOS_KPI_TAG());
        }

        Log.d(TAG,"direction: " + direction + "  activateLight:" + activateLight
                + " playSound:" + playSound + " continuousScan:" + continuousScan
                + " scan area:" + scanArea);

        // The secondary scanner action is tried first and the peripheral service action second;
        // the first resolved activity's package is pinned on the intent.
        Intent intent = new Intent(SECONDARY_SCANNER_ACTION);
        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (activities.isEmpty())
        {
            Log.d(TAG, "Secondary Scanner Unavailable");
            intent = new Intent(PERIPHERAL_SERVICE_SCANNER_ACTION);
            activities = activity.getPackageManager().queryIntentActivities(intent, 0);
        }

        if (!activities.isEmpty())
        {
            // Both external actions set the flag, so `scanData` uses the code map for results from
            // either app.
            mUsePeripheralServiceScanner = true;
            intent.setPackage(activities.get(0).activityInfo.packageName);
            List<Integer> formats = new ArrayList<>();
            if (null != scannerBarcodeFormat)
            {
                // Reverse lookup: each requested enum adds the codes mapped to it, in the caller's
                // order. For example, [EAN13, QRCODE] gives [0x0d, 0x40], and an enum with no code
                // adds nothing.
                for (ScannerBarcodeFormatEnum barcodeFormat : scannerBarcodeFormat)
                {
                    for (Map.Entry<Integer, ScannerBarcodeFormatEnum> desiredFormats : LEGACY_TO_PSDK_SCANNER_FORMAT_MAP.entrySet())
                    {
                        if (barcodeFormat.equals(desiredFormats.getValue()))
                        {
                            formats.add(desiredFormats.getKey());
                        }
                    }
                }
                int[] formatInts = new int[formats.size()];
                for (int i=0; i<formatInts.length; i++)
                {
                    formatInts[i] = formats.get(i);
                }
                intent.putExtra(ScannerUtilConstants.Companion.getSCANNING_FORMATS_EXTRA(), formatInts);
            }
            // The external app takes a single-scan flag, so the continuous setting is inverted
            // here.
            intent.putExtra(ScannerUtilConstants.Companion.getSINGLESCAN_EXTRA(), !continuousScan);

            if(gravity != 0)
                intent.putExtra(ScannerUtilConstants.Companion.getGRAVITY_EXTRA(), gravity);

            // 0 selects the back camera (directions 1 and 2), 1 the front camera
            int facing = (direction != 1 && direction != 2) ? 1 : 0;
            intent.putExtra(ScannerUtilConstants.Companion.getFACING_EXTRA(), facing);

            // Camera switching is allowed for directions 2 and 4. For example, direction 2 gives
            // facing 0 with switching, direction 4 gives facing 1 with switching, and direction 3
            // gives facing 1 without switching.
            boolean switchCameras = (direction == 2 || direction == 4);
            intent.putExtra(ScannerUtilConstants.Companion.getSWITCH_CAMERA_EXTRA(), switchCameras);

            intent.putExtra(ScannerUtilConstants.Companion.getLEDSTATE_EXTRA(), activateLight);

            intent.putExtra(ScannerUtilConstants.Companion.getBEEP_EXTRA(), playSound);
        }
        else
        {
            mUsePeripheralServiceScanner = false;
            // The built-in activity gets the enum names as strings and the raw direction value,
            // and decodes them itself.
            intent = new Intent(context, ScannerActivity.class);
            if (null != scannerBarcodeFormat)
            {
                String[] scannerFormats;
                scannerFormats = new String[scannerBarcodeFormat.length];
                for (int i=0; i<scannerBarcodeFormat.length; i++)
                {
                    scannerFormats[i] = scannerBarcodeFormat[i].toString();
                }
                intent.putExtra("com.solralio.peripherals.ATTRIBUTE_SCANNING_FORMATS", scannerFormats);
            }
            intent.putExtra("com.solralio.peripherals.ATTRIBUTE_CONTINUOUS_SCAN", continuousScan);

            if(gravity != 0)
                intent.putExtra("com.solralio.peripherals.ATTRIBUTE_VIEW_GRAVITY", gravity);

            intent.putExtra("com.solralio.peripherals.ATTRIBUTE_SET_DIRECTION", direction);

            intent.putExtra("com.solralio.peripherals.ATTRIBUTE_ACTIVATE_LIGHT", activateLight);

            intent.putExtra("com.solralio.peripherals.ATTRIBUTE_PLAY_SOUND", playSound);
        }

        Log.d(TAG, "Starting scanner with action " + intent.getAction());
        intent.putExtra(ScannerUtilConstants.Companion.getXPOS_EXTRA(), scanArea.left);
        intent.putExtra(ScannerUtilConstants.Companion.getYPOS_EXTRA(), scanArea.top);
        // Size comes from the rectangle's corners; Rect(0,0,540,960) gives 540×960. An empty or
        // inverted rectangle sends only the position.
        int width = scanArea.right - scanArea.left;
        int height = scanArea.bottom - scanArea.top;
        if( width > 0 && height > 0) {
            intent.putExtra(ScannerUtilConstants.Companion.getWIDTH_EXTRA(), width);
            intent.putExtra(ScannerUtilConstants.Companion.getHEIGHT_EXTRA(), height);
        }
        intent.putExtra(ScannerUtilConstants.Companion.getPOS_KPI_TAG(), scannerPosKpiTag);
        // Registered before launch so the scanner activity can reach this instance.
        PsdkBaseActivity.setPaymentSdk(this);
        activity.startActivity(intent);
    }

    /**
     * Unregisters the scan receiver only if it is registered, and clears the context so a second
     * call does not unregister twice, which would throw. It then shuts down the native instance.
     */
    public void tearDown() {
        if (mScanReceiverContext != null) {
            mScanReceiverContext.unregisterReceiver(mBroadcastReceiver);
            mScanReceiverContext = null;
        }
        mPsdk.tearDown();
    }

    /**
     * Adapts a legacy `PsdkStatusListener` to the `CommerceListener2` API. Only status callbacks
     * are forwarded; all other callbacks keep the adapter's behavior.
     */
    private static class ListenerWrapper extends CommerceListenerAdapter {
        private final PsdkStatusListener mLegacyListener;

        ListenerWrapper(PsdkStatusListener legacyListener) {
            mLegacyListener = legacyListener;
        }

        public PsdkStatusListener getLegacyStatusListener() {
            return mLegacyListener;
        }

        @Override
        public void handleStatus(Status status) {
            mLegacyListener.handleEvent(status);
        }
    }

    /**
     * Implementation of the PlatformContextInterface to enable access to Android resources
     */
    private static class PlatformContext extends PlatformContextInterface {

        /**
         * One editor is reused for every write; `apply` makes the change visible in memory at once
         * and writes it to disk in the background.
         */
        private final SharedPreferences mSharedPreferences;
        private final SharedPreferences.Editor mEditor;
        private final Resources mResources;

        private String mInstanceId; ///< identifies specific PaymentSdk instance

        PlatformContext(Context ctx) {
            // Every instance shares one private preferences file; instances are kept apart only by
            // the key prefix from `GetKey`.
            mSharedPreferences = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            mEditor = mSharedPreferences.edit();
            mResources = ctx.getResources();
        }

        /**
         * For each use of preferences, the instance ID, provided either from
         * App or PoS is added to the key, so that PaymentSdk instances don't
         * share preferences
         *
         * @param key the key under which the preference should be stored (without
         * inclusion of PaymentSdk instance id)
         * @return instance id + "." + key or just key, if no instance id exists
         */
        private String GetKey(String key) {
            // For example, id "pos1" and key "X" give "pos1.X".
            if (mInstanceId != null && !mInstanceId.isEmpty()) {
                return mInstanceId + "." + key;
            }

            return key;
        }

        @Override
        public String GetLocalizedString(LocalizedStringEnum key) {
            // Retrieve the Android resource ID corresponding to the key in the generic repository
            Integer resId = StringResourceMap.resourceIds.get(key);
            // A key with no mapped resource yields a fallback text naming the enum, not an
            // exception.
            if (resId != null) {
                return mResources.getString(resId);
            }

            return "Failed to load " + key.name();
        }

        @Override
        public String GetStoredValue(String key) {
            // Returns null when the key has no value.
            return mSharedPreferences.getString(GetKey(key), null);
        }

        @Override
        public boolean HasStoredValue(String key) {
            return mSharedPreferences.contains(GetKey(key));
        }

        @Override
        public void RemoveStoredValue(String key)
        {
            mEditor.remove(GetKey(key));
            mEditor.apply();
        }

        @Override
        public void SetInstanceId(String id) {
            // A null or empty id is ignored, so any earlier id stays in effect.
            if(id != null && !id.isEmpty()) {
                mInstanceId = id;
            }
        }

        @Override
        public void StoreValue(String key, String value) {
            mEditor.putString(GetKey(key), value);
            mEditor.apply();
        }
    }
}
