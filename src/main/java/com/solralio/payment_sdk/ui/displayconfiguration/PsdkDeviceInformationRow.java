/*
 * Bindable model of one row in a device list. It holds an observable title, value, has-information
 * flag and icon id for data binding, plus the connection type and device information used for
 * selection. Setting the connection type picks the icon, setting the value updates the
 * has-information flag, and the title can be filled later from a string resource key.
 */
package com.solralio.payment_sdk.ui.displayconfiguration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.payment_sdk.R;

import java.util.Objects;

public class PsdkDeviceInformationRow {

    /**
     * Marks a row that has no string resource behind its title; prepareTitleValue then leaves the
     * title untouched.
     */
    static final int UNKNOWN_TITLE_KEY = -1;

    private final ObservableField<String> mTitle;
    private final ObservableField<String> mValue;
    private final ObservableBoolean mHasInformation;
    private final ObservableInt mIconResourceId;

    private final int mTitleKey;
    private ConnectionType mConnectionType;
    private PsdkDeviceInformation mPsdkDeviceInformation;

    PsdkDeviceInformationRow() {
        this(UNKNOWN_TITLE_KEY);
    }

    PsdkDeviceInformationRow(int titleKey) {
        mTitleKey = titleKey;
        mTitle = new ObservableField<>();
        mValue = new ObservableField<>();
        mHasInformation = new ObservableBoolean();
        mIconResourceId = new ObservableInt();
    }

    /**
     * Maps USB, Bluetooth and network to drawables. UNKNOWN, NONE and a null type give 0, and NONE
     * also clears the has-information flag.
     */
    private void configureIconResourceId() {
        int iconResourceId = 0;

        if (mConnectionType != null) {
            switch (mConnectionType) {
                case USB: {
                    iconResourceId = R.drawable.ic_usb_device;
                    break;
                }

                case BLUETOOTH: {
                    iconResourceId = R.drawable.ic_bluetooth_device;
                    break;
                }

                case NETWORK: {
                    iconResourceId = R.drawable.ic_network_device;
                    break;
                }

                case NONE: {
                    mHasInformation.set(false);
                    break;
                }
            }
        }

        if (mIconResourceId.get() != iconResourceId) {
            mIconResourceId.set(iconResourceId);
        }
    }

    ConnectionType getConnectionType() {
        return mConnectionType;
    }

    public PsdkDeviceInformation getDeviceInformation() {
        return mPsdkDeviceInformation;
    }

    public ObservableInt getIconResourceId() {
        return mIconResourceId;
    }

    public ObservableField<String> getTitle() {
        return mTitle;
    }

    int getTitleKey() {
        return mTitleKey;
    }

    public ObservableField<String> getValue() {
        return mValue;
    }

    ObservableBoolean hasInformation() {
        return mHasInformation;
    }

    /**
     * Fills only an empty title, and only when a resource key was given; for example, a row built
     * with the default constructor keeps a null title.
     */
    void prepareTitleValue(Context context) {
        if (mTitle.get() == null) {
            if (mTitleKey != UNKNOWN_TITLE_KEY) {
                setTitle(context.getResources().getString(mTitleKey));
            }
        }
    }

    @SuppressLint("DefaultLocale")
    String print() {
        // Used for logging; null fields print as "null".
        return String.format("%s:%s:%s", mTitle.get(), mValue.get(), Boolean.toString(mHasInformation.get()));
    }

    void setConnectionType(ConnectionType connectionType) {
        mConnectionType = connectionType;
        configureIconResourceId();
    }

    public void setDeviceInformation(PsdkDeviceInformation psdkDeviceInformation) {
        mPsdkDeviceInformation = psdkDeviceInformation;
    }

    void setTitle(String title) {
        mTitle.set(title);
    }

    /**
     * @return true if the value changed
     */
    boolean setValue(String value) {
        // Objects.equals handles nulls, so setting null twice returns false. A null or empty value
        // sets has-information to false, and any other value sets it to true.
        if (!Objects.equals(mValue.get(), value)) {
            Log.v("PsdkDeviceInformationRo", "Setting value for " + print() + " to " + value);

            mValue.set(value);
            mHasInformation.set(!TextUtils.isEmpty(value));

            return true;
        }

        return false;
    }

    /**
     * UNKNOWN gets no icon; NONE also clears the has-information flag when it is set.
     */
    public enum ConnectionType {
        USB,
        BLUETOOTH,
        NETWORK,
        UNKNOWN,
        NONE
    }
}
