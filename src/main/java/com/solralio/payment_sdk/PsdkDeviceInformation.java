package com.solralio.payment_sdk;

import java.util.ArrayList;

/**
 * Information about a payment device.
 */
final public class PsdkDeviceInformation {
    /**
     * Wildcard to be used when setting connection parameters to accept any device.
     */
    public static final String ACCEPT_ANY_DEVICE_VALUE = "*";
    /**
     * Key used for storing device address in settings.
     */
    public static final String DEVICE_ADDRESS_KEY = "DEVICE_ADDRESS_KEY";
    /**
     * Value for the BTPAN address type.
     */
    public static final String DEVICE_ADDRESS_TYPE_BTPAN = "BTPAN";
    /**
     * Key used for storing address type in settings.
     */
    public static final String DEVICE_ADDRESS_TYPE_KEY = "DEVICE_ADDRESS_TYPE_KEY";
    /**
     * Key used for storing connection type in settings.
     */
    public static final String DEVICE_CONNECTION_TYPE_KEY = "DEVICE_CONNECTION_TYPE_KEY";
    /**
     * Key used for storing has navigator in settings.
     */
    public static final String DEVICE_HAS_NAVIGATOR_KEY = "DEVICE_HAS_NAVIGATOR_KEY";
    /**
     * Key used for storing logical device ID in settings.
     */
    public static final String DEVICE_LOGICAL_ID_KEY = "DEVICE_LOGICAL_ID_KEY";
    /**
     * Key used for storing mac address in settings.
     */
    public static final String DEVICE_MAC_ADDRESS_KEY = "DEVICE_MAC_ADDRESS_KEY";
    /**
     * Key used for storing model in settings.
     */
    public static final String DEVICE_MODEL_KEY = "DEVICE_MODEL_KEY";
    /**
     * Key used for storing serial number in settings.
     */
    public static final String DEVICE_SERIAL_NUMBER_KEY = "DEVICE_SERIAL_NUMBER_KEY";
    /**
     * Key used for storing device state in settings.
     */
    public static final String DEVICE_STATE_KEY = "DEVICE_STATE_KEY";
    /**
     * Key used for storing hotspot address in settings.
     */
    public static final String HOTSPOT_ADDRESS_KEY = "HOTSPOT_ADDRESS_KEY";
    /**
     * Key used for storing unsolicited port in settings.
     */
    public static final String UNSOLICITED_PORT_KEY = "UNSOLICITED_PORT_KEY";

    /**
     * Connection type identifying how the device is connected
     */
    final String mConnectionType;
    /**
     * Device address
     */
    final String mAddress;
    /**
     * Mac Address of the device
     */
    final String mMacAddress;
    /**
     * The address type
     */
    final String mAddressType;
    /**
     * Device Serial Number
     */
    final String mSerialNumber;
    /**
     * Device model
     */
    final String mModel;
    /**
     * Whether device has app Navigator library installed.
     */
    final Boolean mHasNavigator;
    /**
     * Payment app communication protocol
     */
    final String mPaymentProtocol;
    /**
     * Name of the payment app
     */
    final String mPaymentAppName;
    /**
     * Payment app version as a string; no format is enforced here.
     */
    final String mPaymentAppVersion;
    final String mLogicalDeviceId;
    /**
     * Device state snapshot taken at construction. Being final, it never changes for this object.
     */
    final PaymentDeviceState mState;
    /**
     * A primitive boolean, unlike mHasNavigator, so it can never be null.
     */
    final boolean mIsListening;
    /**
     * Holds the caller's list itself. The final modifier fixes only the reference, not the list's
     * contents.
     */
    final ArrayList<Merchant> mMerchantConfig;

    /**
     * Stores every argument as given, with no null checks and no copies. Boxed and object fields
     * may therefore be null, and later changes to the caller's merchantConfig list show through
     * this object.
     */
    public PsdkDeviceInformation(String connectionType, String address, String macAddress, String addressType, String serialNumber, String model, Boolean hasNavigator, String paymentProtocol, String paymentAppName, String paymentAppVersion, String logicalDeviceId, PaymentDeviceState state, boolean isListening, ArrayList<Merchant> merchantConfig) {
        mConnectionType = connectionType;
        mAddress = address;
        mMacAddress = macAddress;
        mAddressType = addressType;
        mSerialNumber = serialNumber;
        mModel = model;
        mHasNavigator = hasNavigator;
        mPaymentProtocol = paymentProtocol;
        mPaymentAppName = paymentAppName;
        mPaymentAppVersion = paymentAppVersion;
        mLogicalDeviceId = logicalDeviceId;
        mState = state;
        mIsListening = isListening;
        mMerchantConfig = merchantConfig;
    }
    public String getAddress() {
        return this.mAddress;
    }
    public String getAddressType() {
        return this.mAddressType;
    }
    public String getConnectionType() {
        return this.mConnectionType;
    }
    /**
     * Returns the boxed value, which is null if null was passed in; unboxing it in the caller
     * would then throw.
     */
    public Boolean getHasNavigator() {
        return this.mHasNavigator;
    }
    public boolean getIsListening() {
        return this.mIsListening;
    }
    public String getLogicalDeviceId() {
        return this.mLogicalDeviceId;
    }
    public String getMacAddress() {
        return this.mMacAddress;
    }
    /**
     * Returns the stored list itself, not a copy. Adding to or removing from it changes this
     * object.
     */
    public ArrayList<Merchant> getMerchantConfig() {
        return this.mMerchantConfig;
    }
    public String getModel() {
        return this.mModel;
    }
    public String getPaymentAppName() {
        return this.mPaymentAppName;
    }
    public String getPaymentAppVersion() {
        return this.mPaymentAppVersion;
    }
    public String getPaymentProtocol() {
        return this.mPaymentProtocol;
    }
    public String getSerialNumber() {
        return this.mSerialNumber;
    }
    public PaymentDeviceState getState() {
        return this.mState;
    }
    /**
     * Lists every field in declaration order. Null fields print as "null", and the merchant list
     * uses ArrayList's own toString.
     */
    @Override
    public String toString() {
        return "PsdkDeviceInformation{" +
                "mConnectionType=" + mConnectionType +
                ",mAddress=" + mAddress +
                ",mMacAddress=" + mMacAddress +
                ",mAddressType=" + mAddressType +
                ",mSerialNumber=" + mSerialNumber +
                ",mModel=" + mModel +
                ",mHasNavigator=" + mHasNavigator +
                ",mPaymentProtocol=" + mPaymentProtocol +
                ",mPaymentAppName=" + mPaymentAppName +
                ",mPaymentAppVersion=" + mPaymentAppVersion +
                ",mLogicalDeviceId=" + mLogicalDeviceId +
                ",mState=" + mState +
                ",mIsListening=" + mIsListening +
                ",mMerchantConfig=" + mMerchantConfig +
                "}";
    }
}
