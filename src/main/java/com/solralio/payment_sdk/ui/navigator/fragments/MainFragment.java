package com.solralio.payment_sdk.ui.navigator.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solralio.payment_sdk.R;

/**
 * Settings screen with two modes that exclude each other: accessibility and assistance. Help view
 * ids sent here are 1 when neither switch is on, 2 when accessibility is turned on, and 3 when
 * assistance is turned on.
 */
public class MainFragment extends BaseFragment {

    private static final float DISABLED_VIEW_OPACITY = 0.5f;
    private static final float ENABLED_VIEW_OPACITY = 1f;
    /**
     * Mode selectors that are passed only to updateModeChange.
     */
    private static final int ACCESSIBILITY = 0;
    private static final int ASSISTANCE = 1;

    private TextView mAccessibilityHeading;
    private TextView mAccessibilityDescription;
    private Switch mAccessibilitySwitch;
    private TextView mAssistanceHeading;
    private TextView mAssistanceDescription;
    private Switch mAssistanceSwitch;
    private RelativeLayout mKeypadColorsLayout;
    private TextView mKeypadColorsButton;
    private RelativeLayout mAmountVocalizationLayout;
    private TextView mAmountVocalizationButton;
    private TextView mTrainingHeading;
    private TextView mTrainingDescription;
    private RelativeLayout mTrainingLayout;

    // Listener to navigate to the training fragment
    private View.OnClickListener trainingListener = v -> launchTrainingFragment();

    /**
     * Hide or display the assistance options
     *
     * @param set true to set visible
     */
    private void displayAssistanceOptions(boolean set) {
        int visibility = set ? View.VISIBLE : View.GONE;
        mKeypadColorsLayout.setVisibility(visibility);
        mAmountVocalizationLayout.setVisibility(visibility);
    }

    private void initViewIds(View toInflate) {
        mAccessibilityHeading = toInflate.findViewById(R.id.main_accessibility_title);
        mAccessibilityDescription = toInflate.findViewById(R.id.main_accessibility_desc);
        mAssistanceHeading = toInflate.findViewById(R.id.main_assistance_title);
        mAssistanceDescription = toInflate.findViewById(R.id.main_assistance_desc);
        mTrainingHeading = toInflate.findViewById(R.id.main_training_title);
        mTrainingDescription = toInflate.findViewById(R.id.main_training_desc);
        mTrainingLayout = toInflate.findViewById(R.id.main_training_layout);
        mAccessibilitySwitch = toInflate.findViewById(R.id.main_accessibility_switch);
        mAssistanceSwitch = toInflate.findViewById(R.id.main_assistance_switch);
        mKeypadColorsButton = toInflate.findViewById(R.id.main_color_selection_toggle);
        mAmountVocalizationButton = toInflate.findViewById(R.id.main_total_amount_toggle);
        mKeypadColorsLayout = toInflate.findViewById(R.id.main_color_selection_layout);
        mAmountVocalizationLayout = toInflate.findViewById(R.id.main_total_amount_layout);
    }

    /**
     * If there is a listener attached, navigate to the training fragment
     */
    private void launchTrainingFragment() {
        // Disable any active modes when entering the training mode
        setAccessibilityModeActive(false);
        // These go through the click handlers, which update only the switches and the help view.
        // Nothing is sent to the accessibility manager here.
        setAssistanceModeActive(false);
        if (mFragmentListener != null) {
            // The listener decides what the index means.
            mFragmentListener.onFragmentChange(1);
        }
    }

    /**
     * Update the internal state of the this fragment to match the mode change.
     *
     * @param active when true the mode will be enabled when false the mode will be disabled
     */
    private void onAccessibilityClick(boolean active) {
        // The switch is set before the other mode is cleared, so onAssistanceClick(false) sees
        // accessibility as checked. It then skips the standard help view and keeps view 2. The two
        // handlers call each other only with false, and the false branch never calls back, so this
        // recursion ends.
        mAccessibilitySwitch.setChecked(active);
        if (active) {
            // Update the help view to reflect the mode change
            sendUpdateHelpView(2);
            // The modes are mutually exclusive, disable the other toggle button
            if (mAssistanceSwitch.isChecked()) {
                // This turns the assistance switch off locally only. The manager gets just the
                // enable call from the click listener.
                onAssistanceClick(false);
            }
            // If assistance mode is now also disabled,
            // update the help view to show standard mode is active
        } else if (!mAssistanceSwitch.isChecked()) {
            sendUpdateHelpView(1);
        }
    }

    private void onAmountVocalizationButton() {

        setLogMessage("Enabling Color Selection mode");

        // Disable the current button once it's clicked
        setVoiceActive(false);
    }

    /**
     * Update the internal state of the this fragment to match
     * the mode change.
     *
     * @param active when true the mode will be enabled when false the mode will be disabled
     */
    private void onAssistanceClick(boolean active) {
        // Same ordering rule as onAccessibilityClick: the switch is updated before the other mode
        // is cleared.
        mAssistanceSwitch.setChecked(active);
        if (active) {
            displayAssistanceOptions(true);
            // Update the help view to reflect the mode change
            sendUpdateHelpView(3);
            // The modes are mutually exclusive, disable the other toggle button
            if (mAccessibilitySwitch.isChecked()) {
                onAccessibilityClick(false);
            }
        } else {
            // When assistance mode is disabled,
            // re-enable the voice and color selection buttons
            setVoiceActive(true);
            setColorSelectionActive(true);
            displayAssistanceOptions(false);
            if (!mAccessibilitySwitch.isChecked()) {
                // If accessibility mode is also disabled,
                // update the help view to show standard mode is active
                sendUpdateHelpView(1);
            }
        }
    }

    private void onColorSelectionButton() {

        setLogMessage("Sending Color Selection mode");

        // Disable the current button once it's clicked
        setColorSelectionActive(false);
    }

    private void sendUpdateHelpView(int helpViewId) {
        if (mHelpViewUpdateListener != null) {
            mHelpViewUpdateListener.updateHelpView(helpViewId);
        }
    }

    /**
     * Goes through all of the views that could be clicked and sets their listeners
     */
    private void setViewListeners() {
        mAccessibilitySwitch.setOnClickListener(v -> {
            // Switch flips its checked state before onClick runs, so this is the new state. The
            // manager is told first. The local update that follows may also uncheck the other
            // switch.
            boolean active = mAccessibilitySwitch.isChecked();
            updateModeChange(active, ACCESSIBILITY);
            onAccessibilityClick(active);
        });
        mAssistanceSwitch.setOnClickListener(v -> {
            boolean active = mAssistanceSwitch.isChecked();
            updateModeChange(active, ASSISTANCE);
            onAssistanceClick(active);
        });
        // After enabling voice, the button stays disabled until assistance mode is turned off or
        // onResume enables it again.
        mAmountVocalizationButton.setOnClickListener(v -> {
            if (mAccessibilityManager != null) {
                mAccessibilityManager.enableVoice();
            }
            onAmountVocalizationButton();
        });
        mKeypadColorsButton.setOnClickListener(v -> {
            if (mAccessibilityManager != null) {
                mAccessibilityManager.enableColorSelectionMode();
            }
            onColorSelectionButton();
        });
        mTrainingHeading.setOnClickListener(trainingListener);
        mTrainingDescription.setOnClickListener(trainingListener);
        mTrainingLayout.setOnClickListener(trainingListener);
    }

    /**
     * Sets the opacity of the accessibility and assistance settings
     *
     * @param enabled true for full opacity, false to dim them
     */
    private void setViewsEnabled(boolean enabled) {
        // Only the alpha changes, between 1 and 0.5. The views stay clickable at either value.
        float opacity = enabled ? ENABLED_VIEW_OPACITY : DISABLED_VIEW_OPACITY;
        mAccessibilityHeading.setAlpha(opacity);
        mAccessibilityDescription.setAlpha(opacity);
        mAccessibilitySwitch.setAlpha(opacity);
        mAssistanceHeading.setAlpha(opacity);
        mAssistanceDescription.setAlpha(opacity);
        mAssistanceSwitch.setAlpha(opacity);
    }

    /**
     * Sends the mode change to the accessibility manager
     *
     * @param active true to activate the new mode, false to return to standard mode
     * @param mode   ACCESSIBILITY or ASSISTANCE
     */
    private void updateModeChange(boolean active, int mode) {
        // With no manager nothing is sent or logged, but the caller still updates the switches.
        if (mAccessibilityManager == null) return;

        if (active) {

            String message;
            if (mode == ACCESSIBILITY) {
                mAccessibilityManager.enableAccessibilityMode();
                message = "Enabling Accessibility mode";
            } else if (mode == ASSISTANCE) {
                mAccessibilityManager.enableAssistanceMode();
                message = "Enabling Assistance mode";
            } else {
                // An unknown mode only logs when active is true. When active is false,
                // returnToStandardMode is called whatever the mode is.
                message = "Not a valid mode change";
            }
            setLogMessage(message);
        } else {
            // Turning either switch off returns the whole manager to standard mode.
            mAccessibilityManager.returnToStandardMode();
        }
    }

    @Override
    protected void init() {
        Activity activity = getActivity();
        if (activity == null) return;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) return;

        // With a non-null root, inflate attaches the layout to mFrameLayout and returns
        // mFrameLayout. The lookups below therefore search the whole frame.
        View toInflate = inflater.inflate(R.layout.main_fragment_layout, mFrameLayout);

        initViewIds(toInflate);
        setViewListeners();
        // Sends standard help view 1 whatever the switch states are. The switches are then
        // restored from the current status.
        onPaymentScreenAvailable();
        restoreModeState();
    }

    /**
     * Shows the accessibility controls at full opacity and the standard help view
     */
    public void onPaymentScreenAvailable() {
        setViewsEnabled(true);
        // Update the help view to show standard mode is active
        sendUpdateHelpView(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreModeState();
    }

    /**
     * Sets the toggles and buttons to match the current mode status
     */
    private void restoreModeState() {
        // Without a status, the switches keep the state they had after init().
        if (mAccessibilityModeStatus == null) {
            return;
        }

        // Set the toggle states to match the current mode
        if (mAccessibilityModeStatus.isAccessibilityModeActive()) {
            setLogMessage("AccessibilityModeActive");
            // This restores only the UI. The manager is not called again.
            setAccessibilityModeActive(true);
        } else if (mAccessibilityModeStatus.isAssistanceModeActive()) {
            setAssistanceModeActive(true);
            setLogMessage("AssistanceModeActive");

            // A feature that is already active has its button disabled, just as if it had been
            // clicked.
            if (mAccessibilityModeStatus.isColorSelectionActive()) {
                setColorSelectionActive(false);
                setLogMessage("ColorSelectionActive");
            } else {
                setColorSelectionActive(true);
            }
            if (mAccessibilityModeStatus.isVoiceActivationEnabled()) {
                setVoiceActive(false);
                setLogMessage("VoiceActivationEnabled");
            } else {
                setVoiceActive(true);
            }
        } else {
            setLogMessage("StandardModeActive");
            // No mode is active, so the accessibility and assistance toggles stay off
            setAssistanceModeActive(false);
            setAccessibilityModeActive(false);
        }
    }

    /**
     * Visually selects/deselects the accessibility toggle switch
     *
     * @param set true to enable the switch
     */
    public void setAccessibilityModeActive(boolean set) {
        // Goes through the click handler so the mutual exclusion and help view updates apply, but
        // the manager is never called. Use only after init() has found the views.
        onAccessibilityClick(set);
    }

    /**
     * Visually selects/deselects the assistance toggle switch
     *
     * @param set true to enable the switch
     */
    public void setAssistanceModeActive(boolean set) {
        onAssistanceClick(set);
    }

    /**
     * Enables or disables the color selection button
     *
     * @param set true to enable the button
     */
    public void setColorSelectionActive(boolean set) {
        // Use only after init() has found the views.
        mKeypadColorsButton.setEnabled(set);
    }

    /**
     * Enables or disables the voice activation button
     *
     * @param set true to enable the button
     */
    public void setVoiceActive(boolean set) {
        mAmountVocalizationButton.setEnabled(set);
    }
}
