package com.solralio.payment_sdk.ui.displayconfiguration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.solralio.payment_sdk.CommerceListener2;
import com.solralio.payment_sdk.PaymentSdkBase;
import com.solralio.payment_sdk.R;
import com.solralio.payment_sdk.databinding.PsdkDeviceInformationRowBinding;
import com.solralio.payment_sdk.ui.PsdkConfigurationActivity;
import com.solralio.payment_sdk.ui.StatusUi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

/**
 * The fragment displays two views, the first is a summary of the connected device information
 * and the second is discovery of devices over BT, USB, and network connections.
 * It also controls searching for devices.
 */
public class PsdkDisplayConfigurationFragment extends Fragment {
    private final static String TAG = PsdkDisplayConfigurationFragment.class.getSimpleName();

    /**
     * Intent extra asking the configuration activity to start device discovery.
     */
    public static final String EXTRA_START_DISCOVERY = "EXTRA_START_DISCOVERY";

    /**
     * These codes tell the Bluetooth permission result apart from the discovery result in
     * onActivityResult, so they must stay different.
     */
    private static final int BLUETOOTH_PERMISSION_CODE = 9000;
    private static final int DISCOVERY_REQUEST_CODE = 8000;

    /**
     * Static, so one map is shared by every instance of this fragment and kept across fragment
     * recreation. Each discovery view model receives this same map.
     */
    private static TreeMap<String, PsdkDeviceInformationRow> mKnownDevices = new TreeMap<>();

    /**
     * Bundle key for mIsDiscovery. newInstance sets that field directly on the object, so without
     * this entry a recreated fragment would lose its mode.
     */
    private static final String IS_DISCOVERY_INPROGRESS = "IS_DISCOVERY_INPROGRESS";

    private boolean mIsDiscovery;
    private PaymentSdkBase mPsdk;
    private CommerceListener2 mListener;
    private Adapter mAdapter;
    private Adapter mKnownAdapter; // Used with discovery
    private ProgressBar mDiscoveryProgress;
    private PsdkDeviceDiscoveryViewModel mDiscoveryViewModel;
    private PsdkDisplayConfigurationViewModel mConfigurationViewModel;
    private final ArrayList<Runnable> mViewCallbackRemovals = new ArrayList<>();
    /**
     * Observer for the configured-device summary. An empty list means no device information is
     * available, so discovery is launched instead of showing an empty summary. Otherwise the
     * summary heading is shown and the discovered-devices section hidden. After the view is
     * destroyed getView is null, so only the adapter is refreshed.
     */
    final Observer<ArrayList<PsdkDeviceInformationRow>> mDeviceObserver = new Observer<ArrayList<PsdkDeviceInformationRow>>() {
        @Override
        public void onChanged(@Nullable ArrayList<PsdkDeviceInformationRow> deviceInfo) {
            View view = getView();
            mAdapter.updateLiveData(deviceInfo);
            if (deviceInfo.isEmpty()) {
                startDiscoveryActivity();
            }
            else if (view != null) {
                view.findViewById(R.id.psdk_modify_devices_container).setVisibility(View.VISIBLE);
                TextView textView = view.findViewById(R.id.psdk_device_info_text);
                textView.setText(getString(R.string.psdk_device_info));
                textView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.psdk_discovered_devices).setVisibility(View.GONE);
            }
        }
    };

    /**
     * The discovery screen is stacked on this one (no FLAG_ACTIVITY_CLEAR_TOP, which would finish
     * a configuration activity hosting this fragment and lose the result). The result comes back
     * to onActivityResult under DISCOVERY_REQUEST_CODE.
     */
    private void startDiscoveryActivity() {
        Log.i(TAG, "startDiscoveryActivity");
        Intent i = new Intent(getContext(), PsdkConfigurationActivity.class);
        i.putExtra(EXTRA_START_DISCOVERY, true);
        startActivityForResult(i, DISCOVERY_REQUEST_CODE);
    }

    /**
     * The SDK and listener are plain fields, not arguments, so they survive only because
     * setRetainInstance keeps this object across configuration changes. When the fragment is
     * rebuilt from saved state, only mIsDiscovery is restored.
     */
    public static PsdkDisplayConfigurationFragment newInstance(boolean discovery,
                                                               PaymentSdkBase psdk,
                                                               CommerceListener2 listener) {
        PsdkDisplayConfigurationFragment fragment = new PsdkDisplayConfigurationFragment();
        fragment.mIsDiscovery = discovery;
        fragment.mPsdk = psdk;
        fragment.mListener = listener;
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Create an observable listener to help enable/disable devices related to connection
     * interface.
     */
    private class SwitchBooleanObserver extends Observable.OnPropertyChangedCallback
            implements CompoundButton.OnCheckedChangeListener {
        private final Switch mSwitchButton;
        private final TextView  mSwitchTitle;
        private final PsdkDeviceInformationRow.ConnectionType mConnectionType;

        SwitchBooleanObserver(Switch switchButton, TextView switchTitle,
                              PsdkDeviceInformationRow.ConnectionType connectionType) {
            super();
            mSwitchButton = switchButton;
            mSwitchTitle = switchTitle;
            mConnectionType = connectionType;
        }

        /**
         * Keep the title text in sync with the switch;  "on" if enabled "off" if disabled.
         */
        private void updateTitleText() {
            if (mSwitchButton.isChecked()) {
                mSwitchTitle.setText(mSwitchButton.getTextOn());
            }
            else {
                mSwitchTitle.setText(mSwitchButton.getTextOff());
            }
        }

        /**
         * Called when a view has been clicked and the @code{CompoundButton}'
         * checked state has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of @code{buttonView}.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateTitleText();
            switch (mConnectionType) {
                case USB:
                    mDiscoveryViewModel.updateUsbDiscovery(isChecked, getActivity());
                    break;
                case BLUETOOTH:
                    // Turning Bluetooth on first requests permission from this fragment. The
                    // answer arrives in onActivityResult with BLUETOOTH_PERMISSION_CODE, where a
                    // refusal unchecks the switch again. Discovery is still updated right away,
                    // whatever the outcome.
                    if (isChecked) {
                        mDiscoveryViewModel.getBluetoothConnection()
                                .requestEnable(PsdkDisplayConfigurationFragment.this,
                                        BLUETOOTH_PERMISSION_CODE);
                    }
                    mDiscoveryViewModel.updateBluetoothDiscovery(isChecked, getActivity());
                    break;
                case NETWORK:
                    mDiscoveryViewModel.updateNetworkDiscovery(isChecked, getActivity());
                default:
                    break;
            }
            // The spinner stays visible while any of the three discovery modes is active, as read
            // from the view model after the update above.
            mDiscoveryProgress.setVisibility(
                    mDiscoveryViewModel.mUsbDiscovery || mDiscoveryViewModel.mBluetoothDiscovery ||
                            mDiscoveryViewModel.mNetworkDiscovery ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Callback when property based live data changes value.
         *
         * @param sender     The {@link ObservableBoolean} that changed value.
         * @param propertyId Generally ignored.
         */
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // setChecked fires onCheckedChanged only when the state actually changes, and that
            // call passes the new state back to the view model.
            if (sender instanceof ObservableBoolean) {
                mSwitchButton.setChecked(((ObservableBoolean)sender).get());
                updateTitleText();
            }
        }
    }

    /**
     * Link the connection devices' states (checked is enabled/found) between the UI
     * and the model.
     * @param switchButton The toggle device to enable disable a device.
     * @param title The title text that is updated based on the state of the button.
     * @param live A model boolean that indicates if the device is currently enabled.
     * @param type A {@link PsdkDeviceInformationRow.ConnectionType} to indicate switch setting.
     */
    void linkBooleanObserver(@NonNull Switch switchButton, @NonNull TextView title,
                             @NonNull ObservableBoolean live,
                             @NonNull PsdkDeviceInformationRow.ConnectionType type) {
        // The switch is set before this observer is attached as its listener, so the initial state
        // does not start or stop discovery.
        switchButton.setChecked(live.get());
        SwitchBooleanObserver observer = new SwitchBooleanObserver(switchButton, title, type);
        switchButton.setOnCheckedChangeListener(observer);
        live.addOnPropertyChangedCallback(observer);
        mViewCallbackRemovals.add(() -> live.removeOnPropertyChangedCallback(observer));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // A saved value overrides the one set by newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey(IS_DISCOVERY_INPROGRESS)) {
            mIsDiscovery = savedInstanceState.getBoolean(IS_DISCOVERY_INPROGRESS);
        }
        if (mIsDiscovery) {
            mDiscoveryViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                    .get(PsdkDeviceDiscoveryViewModel.class);
            mDiscoveryViewModel.setPaymentSdk(mPsdk);
            mDiscoveryViewModel.setKnownDevices(mKnownDevices);
            LifecycleOwner owner = getViewLifecycleOwner();
            // Both observers are tied to the view lifecycle, so they stop when the view is
            // destroyed. The adapters already exist because onCreateView runs before
            // onActivityCreated.
            mDiscoveryViewModel.getDisplayedDevices().observe(
                    owner, updatedAdapter -> mAdapter.updateLiveData(updatedAdapter));
            mDiscoveryViewModel.getKnownDevices().observe(
                    owner, updatedAdapter -> mKnownAdapter.updateLiveData(updatedAdapter));
            // Once a device is selected, the hosting activity finishes with RESULT_OK. That is the
            // result the summary fragment's startActivityForResult treats as success.
            Observable.OnPropertyChangedCallback selectedCallback =
                    new Observable.OnPropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(Observable sender, int propertyId) {
                            Log.d(TAG, "Has selected device has changed.");
                            if (mDiscoveryViewModel.getHasSelectedDevice().get()) {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                }
                            }
                        }
            };
            mDiscoveryViewModel.getHasSelectedDevice().addOnPropertyChangedCallback(selectedCallback);
            mViewCallbackRemovals.add(() -> mDiscoveryViewModel.getHasSelectedDevice()
                    .removeOnPropertyChangedCallback(selectedCallback));
            if (view != null) {
                // usb switch is in the layout.
                linkBooleanObserver(view.findViewById(R.id.psdk_switch_usb),
                        view.findViewById(R.id.psdk_usb_switch_title),
                        mDiscoveryViewModel.getIsUsbEnabled(),
                        PsdkDeviceInformationRow.ConnectionType.USB);
                linkBooleanObserver(getView().findViewById(R.id.psdk_switch_bluetooth),
                        view.findViewById(R.id.psdk_bluetooth_switch_title),
                        mDiscoveryViewModel.getIsBluetoothEnabled(),
                        PsdkDeviceInformationRow.ConnectionType.BLUETOOTH);
                Switch networkSwitch =
                        getView().findViewById(R.id.psdk_switch_network);
                linkBooleanObserver(networkSwitch,
                        view.findViewById(R.id.psdk_network_switch_title),
                        mDiscoveryViewModel.getIsNetworkEnabled(),
                        PsdkDeviceInformationRow.ConnectionType.NETWORK);
                ((View)networkSwitch.getParent()).setVisibility(View.VISIBLE);
                mDiscoveryProgress = view.findViewById(R.id.psdk_discovery_progress);
                mDiscoveryProgress.setVisibility(View.INVISIBLE);
            }
            if (savedInstanceState == null) {
                // Discovery is only started on a fresh start, not on a restored state.
                mDiscoveryViewModel.startDiscovery(getActivity());
            }
        }
        else {
            mConfigurationViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                    .get(PsdkDisplayConfigurationViewModel.class);
            mConfigurationViewModel.setPaymentSdk(mPsdk);
            mConfigurationViewModel.getDeviceInfoList().observe(getViewLifecycleOwner(),
                    mDeviceObserver);
            // Runs in the background; the result reaches mDeviceObserver through the live data
            // observed above.
            mConfigurationViewModel.fetchDeviceInfo();
            if (view != null && mPsdk != null) {
                // Forgetting passes the current device information to UseDevice with false, then
                // opens discovery so another device can be chosen.
                view.findViewById(R.id.psdk_forget_device).setOnClickListener(v -> {
                    mPsdk.UseDevice(mConfigurationViewModel.getDeviceInformation(), false);
                    startDiscoveryActivity();
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DISCOVERY_REQUEST_CODE is only issued in summary mode, the only mode where
        // mConfigurationViewModel is set. Success refreshes the summary and reports setup
        // complete. Any other result reports an error status with code -30.
        if (requestCode == DISCOVERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mConfigurationViewModel.fetchDeviceInfo();
            mConfigurationViewModel.notifyCommerceListener(new StatusUi("", "", "STATUS_SETUP_COMPLETE", 0));
        }
        else if (requestCode == DISCOVERY_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            mConfigurationViewModel.notifyCommerceListener(new StatusUi("", "", "STATUS_ERROR", -30));
        }
        else if (requestCode == BLUETOOTH_PERMISSION_CODE) {
            // With Bluetooth now on, its discovery starts again. Unchecking the Bluetooth switch
            // goes through its listener, which also turns Bluetooth discovery off.
            if (resultCode == Activity.RESULT_OK && mIsDiscovery && mDiscoveryViewModel != null) {
                mDiscoveryViewModel.updateBluetoothDiscovery(true, getActivity());
            } else {
                getView().<Switch>findViewById(R.id.psdk_switch_bluetooth).setChecked(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.psdk_display_configuration_fragment, container,
                false);
        // Both adapters are created here so the observers registered in onActivityCreated have
        // targets.
        mAdapter = new Adapter(inflater);
        mKnownAdapter = new Adapter(inflater);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.psdk_configuration_recycler_view);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                manager.getOrientation()));
        return view;
    }

    @Override
    public void onDestroyView() {
        for (Runnable removal : mViewCallbackRemovals) {
            removal.run();
        }
        mViewCallbackRemovals.clear();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_DISCOVERY_INPROGRESS, this.mIsDiscovery);
    }

    /**
     * RecyclerView view holder for a row that displays device information through key/value
     * pairs.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PsdkDeviceInformationRow mInformationRow;
        private final View mItemView;
        private Observable.OnPropertyChangedCallback mVisibilityCallback;

        /**
         * Creates a {@link RecyclerView.ViewHolder} for the given layout.
         * @param view The root view of the layout.
         */
        ViewHolder(@NonNull View view) {
            super(view);
            mItemView = view;
            view.setOnClickListener(this);
        }

        /**
         * Selects the row's device when discovery is active.
         * @param view Unused.
         */
        @Override
        public void onClick(View view) {
            // Selecting a row only does something in discovery mode, where mDiscoveryViewModel is
            // set.
            Log.d(TAG, "onClick for " + mInformationRow.print());
            if (mDiscoveryViewModel != null) {
                mDiscoveryViewModel.selectDevice(mInformationRow);
            }
        }

        /**
         * Bind the data to the view using the dataBinding mechanism and keep the row's
         * visibility in sync with its information.
         * @param informationRow The row to display.
         */
        void setDeviceInformationRow(@NonNull PsdkDeviceInformationRow informationRow) {
            if (mInformationRow != null && mVisibilityCallback != null) {
                mInformationRow.hasInformation().removeOnPropertyChangedCallback(mVisibilityCallback);
            }
            mInformationRow = informationRow;
            setVisibility();
            mVisibilityCallback =
                    new Observable.OnPropertyChangedCallback() {
                /**
                 * Callback when property based live data changes value.
                 * @param sender     The {@link Observable} that has changed.
                 * @param propertyId Generally ignored.
                 */
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    // The visibility change is posted through runOnUiThread, so the view is only
                    // touched on the UI thread, whichever thread raised the change.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> setVisibility());
                    }
                    else {
                        Log.w(TAG, "Unable to update row visibility, the Activity is not available.");
                    }
                }
            };
            informationRow.hasInformation().addOnPropertyChangedCallback(mVisibilityCallback);
            // A null binding means the row view has no data binding attached. The row is then
            // logged and left unbound.
            PsdkDeviceInformationRowBinding binding = DataBindingUtil.getBinding(mItemView);
            if (binding != null) {
                mInformationRow.prepareTitleValue(mItemView.getContext());
                Log.v(TAG, "setDeviceInformationRow " + mInformationRow.print());
                binding.setDeviceInfo(mInformationRow);
            }
            else {
                Log.d(TAG, "Set device information is missing binding for " +
                        mInformationRow.print());
            }
        }

        /**
         * Show the row only when it has information.
         */
        void setVisibility() {
            mItemView.setVisibility(mInformationRow.hasInformation().get() ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * The recycler view adapter that shows a list of device information rows.
     */
    private class Adapter extends RecyclerView.Adapter<PsdkDisplayConfigurationFragment.ViewHolder> {
        private final LayoutInflater mInflater;
        private ArrayList<PsdkDeviceInformationRow> mRows;

        /**
         * Creates an empty adapter.
         * @param inflater used for UI inflation.
         */
        Adapter(@NonNull LayoutInflater inflater) {
            super();
            mInflater = inflater;
            mRows = new ArrayList<>(0);
        }

        /**
         * Returns the total number of items in the data set held by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        @Override
        public int getItemCount() {
            return mRows != null ? mRows.size() : 0;
        }

        @Override
        public void onBindViewHolder(
                @NonNull ViewHolder holder, int position) {
            PsdkDeviceInformationRow row = mRows.get(position);
            Log.v(TAG, String.format("onBindViewHolder %d %s", position, row.print()));
            holder.setDeviceInformationRow(row);
        }

        /**
         * Create a {@link PsdkDisplayConfigurationFragment.ViewHolder}.
         *
         * @param parent   The group this view will be added to after it is bound.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder for a {@link PsdkDeviceInformationRow} layout.
         */
        @NonNull
        @Override
        public PsdkDisplayConfigurationFragment.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            // Inflated through its binding, which setDeviceInformationRow finds on the row.
            View view = PsdkDeviceInformationRowBinding.inflate(mInflater, parent, false).getRoot();
            return new PsdkDisplayConfigurationFragment.ViewHolder(view);
        }

        /**
         * Update the list to the latest data set and notify the UI.
         * @param rows to replace current values.
         */
        void updateLiveData(Collection<PsdkDeviceInformationRow> rows) {
            // Copies the caller's collection, so later additions or removals there do not change
            // these rows. The whole list is then redrawn.
            mRows = new ArrayList<>(rows);
            notifyDataSetChanged();
        }
    }
}
