/*
 * Builds a ten-row title/value list describing the configured payment device and publishes it
 * through LiveData. fetchDeviceInfo asks the payment SDK for the device information on a
 * background thread, then passes the result to setDeviceInformation on the main thread.
 * setDeviceInformation stores it and calls updateDeviceInfo, which fills the rows and posts the
 * list only when some value changed. getPaymentSdk must return an SDK before fetchDeviceInfo runs,
 * since its result is dereferenced without a check.
 */
package com.solralio.payment_sdk.ui.displayconfiguration;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solralio.payment_sdk.PsdkDeviceInformation;
import com.solralio.payment_sdk.R;

import java.util.ArrayList;

/**
 *  Represents information about the current configured device.
 */
public class PsdkDisplayConfigurationViewModel extends PsdkBaseViewModel {

    /**
     * String resource ids serve both as row titles and as the keys that updateDeviceInfo matches
     * against each row's getTitleKey.
     */
    private static final int SDK_VERSION = R.string.sdk_version;
    private static final int CONNECTION_TYPE = R.string.connection_type;
    private static final int ADDRESS = R.string.address;
    private static final int SERIAL_NUMBER = R.string.serial_number;
    private static final int MODEL = R.string.model;
    private static final int HAS_NAVIGATOR = R.string.has_navigator;
    private static final int PAYMENT_PROTOCOL = R.string.payment_protocol;
    private static final int PAYMENT_APP_NAME = R.string.payment_app_name;
    private static final int PAYMENT_APP_VERSION = R.string.payment_app_version;
    private static final int LOGICAL_DEVICE_ID = R.string.logical_device_id;

    /**
     * Holds no value until updateDeviceInfo first posts; an empty list posted here means no device
     * information is available.
     */
    private final MutableLiveData<ArrayList<PsdkDeviceInformationRow>> mDeviceInfo = new MutableLiveData<>();

    private PsdkDeviceInformation mPsdkDeviceInformation;

    /**
     * Row order here is display order; capacity 10 matches the ten rows added.
     */
    private ArrayList<PsdkDeviceInformationRow> createInformationRows() {
        ArrayList<PsdkDeviceInformationRow> displayedInformation =
                new ArrayList<>(10);
        displayedInformation.add(new PsdkDeviceInformationRow(SDK_VERSION));
        displayedInformation.add(new PsdkDeviceInformationRow(CONNECTION_TYPE));
        displayedInformation.add(new PsdkDeviceInformationRow(ADDRESS));
        displayedInformation.add(new PsdkDeviceInformationRow(SERIAL_NUMBER));
        displayedInformation.add(new PsdkDeviceInformationRow(MODEL));
        displayedInformation.add(new PsdkDeviceInformationRow(HAS_NAVIGATOR));
        displayedInformation.add(new PsdkDeviceInformationRow(PAYMENT_PROTOCOL));
        displayedInformation.add(new PsdkDeviceInformationRow(PAYMENT_APP_NAME));
        displayedInformation.add(new PsdkDeviceInformationRow(PAYMENT_APP_VERSION));
        displayedInformation.add(new PsdkDeviceInformationRow(LOGICAL_DEVICE_ID));
        return displayedInformation;
    }
    /**
     * Update the UI.  All values must be updated if only one change because only one
     * observable is used for all records.
     */
    private void updateDeviceInfo() {
        // The posted list is reused, so setValue below updates the same row objects observers
        // already hold, rather than creating new ones.
        ArrayList<PsdkDeviceInformationRow> deviceInformation = mDeviceInfo.getValue();
        if (deviceInformation == null) {
            deviceInformation = new ArrayList<>(10);
        }
        boolean dataChange = false;
        boolean hasInformation = false;
        // With no device information, a change is reported only if rows were previously shown; for
        // example, ten shown rows and a null result lead to an emptied list being posted, while an
        // already empty list posts nothing.
        if (mPsdkDeviceInformation == null) {
            dataChange = ! deviceInformation.isEmpty();
        }
        else {
            // Rows are created lazily on the first non-null information, or again after a clear.
            if (deviceInformation.isEmpty()) {
                deviceInformation = createInformationRows();
            }
            for (PsdkDeviceInformationRow row : deviceInformation) {
                int titleId = row.getTitleKey();
                if (titleId == CONNECTION_TYPE) {
                    // A true result from setValue marks a change; the trailing "|| dataChange"
                    // leaves the accumulated flag as it was.
                    dataChange |= row.setValue(mPsdkDeviceInformation.getConnectionType()) ||
                            dataChange;
                }
                else  if (titleId == ADDRESS) {
                    dataChange |= row.setValue(mPsdkDeviceInformation.getAddress()) ||
                            dataChange;
                }
                else  if (titleId == SERIAL_NUMBER) {
                    dataChange |= row.setValue(mPsdkDeviceInformation.getSerialNumber()) ||
                            dataChange;
                }
                else  if (titleId == MODEL) {
                    dataChange |= row.setValue(mPsdkDeviceInformation.getModel()) ||
                            dataChange;
                }
                else  if (titleId == HAS_NAVIGATOR) {
                    // A Boolean that is true shows "true"; false and null both become an empty
                    // string.
                    dataChange |= row.setValue(Boolean.TRUE.equals(mPsdkDeviceInformation.getHasNavigator()) ? "true" : "") ||
                            dataChange;
                }
                else  if (titleId == PAYMENT_PROTOCOL) {
                    dataChange |= row.setValue(mPsdkDeviceInformation.getPaymentProtocol()) ||
                            dataChange;
                }
                else  if (titleId == PAYMENT_APP_NAME) {
                    dataChange |= row.setValue(mPsdkDeviceInformation.getPaymentAppName()) ||
                            dataChange;
                }
                else  if (titleId == PAYMENT_APP_VERSION) {
                    dataChange |= row.setValue(mPsdkDeviceInformation.getPaymentAppVersion()) ||
                            dataChange;
                }
                else  if (titleId == LOGICAL_DEVICE_ID) {
                    dataChange |= row.setValue(mPsdkDeviceInformation.getLogicalDeviceId()) ||
                            dataChange;
                }
                // One row with information is enough to keep the whole list.
                hasInformation |= row.hasInformation().get();
            }
        }
        // Clears the list in place; if no setValue reported a change, the cleared list is not
        // posted.
        if (!hasInformation) {
            deviceInformation.clear();
        }
        if (dataChange) {
            // MutableLiveData.setValue must run on the main thread, so every caller of
            // setDeviceInformation has to be on that thread too.
            mDeviceInfo.setValue(deviceInformation);
        }
    }

    /**
     * Use the SDK for the current connection to fill the device information rows.
     */
    @SuppressLint("StaticFieldLeak")
    public void fetchDeviceInfo() {
        // The anonymous task keeps a reference to this view model until it finishes.
        new AsyncTask<Void, Void, PsdkDeviceInformation>() {
            /**
             * Fetch the device information from the payment SDK.
             *
             * @param params Unused
             * @return  The device information reported by the payment SDK.
             */
            protected PsdkDeviceInformation doInBackground(Void... params) {
                // Runs on a worker thread, so a blocking SDK query does not stall the UI.
                return getPaymentSdk().getDeviceInformation();
            }

            // Runs on the main thread, which makes the LiveData update in updateDeviceInfo legal;
            // a null result clears the displayed rows.
            protected void onPostExecute(PsdkDeviceInformation result) {
                setDeviceInformation(result);
            }
        }.execute();
    }

    /**
     * Constructor for the bindings.
     * @param application The application.
     */
    public PsdkDisplayConfigurationViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Get the list of properties that represent the device the user has chosen.
     * @return The two column list.
     */
    public LiveData<ArrayList<PsdkDeviceInformationRow>> getDeviceInfoList() {
        return mDeviceInfo;
    }

    /**
     * Returns whatever was last passed to setDeviceInformation, which is null before the first
     * fetch completes.
     */
    public PsdkDeviceInformation getDeviceInformation() {
        return mPsdkDeviceInformation;
    }
    /**
     * Set the desired {@link PsdkDeviceInformation} and update live data for the UI.
     * @param information The device information, if not null.
     */
    public void setDeviceInformation(PsdkDeviceInformation information) {
        mPsdkDeviceInformation = information;
        updateDeviceInfo();
    }
}
