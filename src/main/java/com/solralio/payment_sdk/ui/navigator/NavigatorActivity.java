/*
 * Hosts a main fragment and a training fragment in one container and slides a help panel in and
 * out over them. The static SDK set through setPaymentSdk supplies the AccessibilityManager. init
 * runs in onPostCreate, after onCreate has inflated the layout. Mode events from the manager are
 * posted to the UI thread and routed by onHandleEvent, which either swaps fragments or sets mode
 * flags on the main fragment. The index mCurrentFragment (0 main, 1 training) is shared by
 * updateFragment, back handling and event routing. The listener is detached in onPause and
 * reattached in onResume.
 */
package com.solralio.payment_sdk.ui.navigator;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solralio.payment_sdk.AccessibilityListener;
import com.solralio.payment_sdk.AccessibilityManager;
import com.solralio.payment_sdk.AccessibilityModeStatus;
import com.solralio.payment_sdk.PaymentSdkBase;
import com.solralio.payment_sdk.R;
import com.solralio.payment_sdk.ui.navigator.fragments.BaseFragment;
import com.solralio.payment_sdk.ui.navigator.fragments.MainFragment;
import com.solralio.payment_sdk.ui.navigator.fragments.TrainingFragment;
import com.solralio.payment_sdk.ui.navigator.listeners.FragmentListener;
import com.solralio.payment_sdk.ui.navigator.listeners.HelpViewUpdateListener;

public class NavigatorActivity
        extends FragmentActivity
        implements HelpViewUpdateListener, FragmentListener {

    /**
     * Static, so it is shared by every instance and outlives them. It must be set through
     * setPaymentSdk before the activity starts, otherwise initAccessibilityManager finds no
     * manager and finishes the activity.
     */
    private static PaymentSdkBase mPsdk;
    private final static String TAG = NavigatorActivity.class.getSimpleName();
    private AccessibilityListener mAccessibilityListener;
    private AccessibilityManager mAccessibilityManager;
    private MainFragment mMainFragment;
    private FragmentManager mFragmentManager;
    private RelativeLayout mMainContentLayout;
    private TrainingFragment mTrainingFragment;
    private LinearLayout mHideOneLayout;
    private LinearLayout mHideTwoLayout;
    private LinearLayout mShowInfoLayout;
    private LinearLayout mHelpMenuLayout;
    private LinearLayout mHelpTrainLayout;
    private LinearLayout mHelpAccessibilityLayout;
    private LinearLayout mHelpAssistanceLayout;
    private LinearLayout mHelpMainLayout;
    private TextView mHelpMainSubHeading2;

    private ImageView mHelpMenuIV;
    private ImageView mHelpCancelIV;

    private TextView mHelpMainDisabledDesc;
    private TextView mHelpMainDescText;

    /**
     * True from showHelpMenu until hideHelpMenu, so onBackPressed closes the panel before it
     * touches the fragment back stack.
     */
    private boolean isShowingHelpMenu = false;

    /**
     * 0 means the main fragment is in the container and 1 means the training fragment is. It is
     * written by addMainFragment, updateFragment and onBackPressed, and onHandleEvent reads it to
     * decide between switching fragments and driving the current one.
     */
    private int mCurrentFragment;

    /**
     * Uses add without a back stack entry, so a back press with no later fragment switches falls
     * through to the default handling and leaves the activity.
     */
    private void addMainFragment() {
        mCurrentFragment = 0;
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.main_fragment_root_layout, mMainFragment);
        fragmentTransaction.commit();
    }

    private void displayToast(final String toastText) {
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * The order matters: the manager is fetched before initFragments so both fragments receive it,
     * and views are looked up before setViewListeners attaches click handlers to them.
     */
    private void init() {
        mFragmentManager = getSupportFragmentManager();
        initAccessibilityManager();
        initFragments();
        initViewIds();
        setViewListeners();
    }

    /**
     * retrieveMode only requests the current mode; the answer arrives later through the listener
     * registered just before it, and onHandleEvent applies it.
     */
    private void initAccessibilityManager() {
        if (mPsdk != null) {
            mAccessibilityManager = mPsdk.getAccessibilityManager();
        }
        if (mAccessibilityManager == null) {
            displayToast("Unable to get AccessibilityManager. Please try again");
            setLogMessage("AccessibilityManager is NULL. Closing NavigatorActivity.");
            this.finish();
        } else {
            mAccessibilityListener = new AccessibilityListener() {
                @Override
                public void handleEvent(AccessibilityModeStatus accessibilityModeStatus) {
                    setLogMessage("initAccessibilityManager:handleEvent: AccessibilityModeStatus on terminal = "
                            + accessibilityModeStatus);
                    // The callback may run off the main thread, and onHandleEvent changes
                    // fragments and views, so it is posted to the UI thread.
                    runOnUiThread(() -> onHandleEvent(accessibilityModeStatus));
                }
            };
            mAccessibilityManager.setListener(mAccessibilityListener);
            mAccessibilityManager.retrieveMode();
        }
    }

    private void initFragments() {
        mMainFragment = new MainFragment();
        mTrainingFragment = new TrainingFragment();
        mMainFragment.setUpdateHelpListener(this);
        mMainFragment.setFragmentChangeListener(this);
        if (mAccessibilityManager != null) {
            mMainFragment.setAccessibilityManager(mAccessibilityManager);
            mTrainingFragment.setAccessibilityManager(mAccessibilityManager);
        }
    }

    private void initViewIds() {
        mHideOneLayout = this.findViewById(R.id.on_hide_one_layout);
        mHideTwoLayout = this.findViewById(R.id.on_hide_two_layout);
        mShowInfoLayout = this.findViewById(R.id.on_show_info_layout);
        mHelpMenuLayout = this.findViewById(R.id.main_help_menu_layout);
        mMainContentLayout = this.findViewById(R.id.main_content_layout);
        mHelpMenuIV = this.findViewById(R.id.main_help_menu_button);
        mHelpCancelIV = this.findViewById(R.id.main_help_cancel_button);
        mHelpMainDisabledDesc = this.findViewById(R.id.help_main_disabled_desc_text);
        mHelpMainLayout = this.findViewById(R.id.help_main_layout);
        mHelpMainDescText = this.findViewById(R.id.help_main_desc_text1);
        mHelpMainSubHeading2 = this.findViewById(R.id.help_main_subheading_text2);
        mHelpAccessibilityLayout = this.findViewById(R.id.help_accessibility_layout);
        mHelpAssistanceLayout = this.findViewById(R.id.help_assistance_layout);
        mHelpTrainLayout = this.findViewById(R.id.help_train_layout);
    }

    /**
     * Writes only when debug logging is enabled for this class's tag, so the calls in
     * onHandleEvent cost little otherwise.
     */
    private void setLogMessage(final String logMessage) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, logMessage);
        }
    }

    public static void setPaymentSdk(final PaymentSdkBase paymentSdk){
        mPsdk = paymentSdk;
    }

    private void setViewListeners() {
        mHelpMenuIV.setOnClickListener(view -> this.showHelpMenu());
        mHelpCancelIV.setOnClickListener(view -> this.hideHelpMenu());
    }

    /**
     * Hides the two covered layouts and shows the info panel, then slides the panel and the main
     * content left together; the help button is hidden as soon as the slide starts.
     */
    private void showHelpMenu() {
        isShowingHelpMenu = true;
        Animation slideLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_left);

        Animation slideLeftReverse =
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_main_left);
        slideLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mHelpMenuLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mHideOneLayout.setVisibility(View.GONE);
        mHideTwoLayout.setVisibility(View.GONE);
        mShowInfoLayout.setVisibility(View.VISIBLE);
        mShowInfoLayout.startAnimation(slideLeft);
        mMainContentLayout.startAnimation(slideLeftReverse);
    }

    /**
     * Each help screen method calls this first, so exactly the sections it turns back on stay
     * visible.
     */
    public void hideAllHelpLayout() {
        mHelpMainDisabledDesc.setVisibility(View.GONE);
        mHelpMainLayout.setVisibility(View.GONE);
        mHelpAccessibilityLayout.setVisibility(View.GONE);
        mHelpAssistanceLayout.setVisibility(View.GONE);
        mHelpTrainLayout.setVisibility(View.GONE);
    }

    /**
     * The covered layouts and the help button come back only in onAnimationEnd of the slide-right
     * animation, so the info panel stays visible until it has slid out.
     */
    public void hideHelpMenu() {
        isShowingHelpMenu = false;

        Animation slideRightReverse =
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_main_right);
        Animation slideRight = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_right);
        slideRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHideOneLayout.setVisibility(View.VISIBLE);
                mHideTwoLayout.setVisibility(View.VISIBLE);
                mHelpMenuLayout.setVisibility(View.VISIBLE);
                mShowInfoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mShowInfoLayout.startAnimation(slideRight);
        mMainContentLayout.startAnimation(slideRightReverse);

    }

    /**
     * Back is handled in priority order: close an open help panel, then pop a fragment switch,
     * then default behaviour. popBackStackImmediate applies the pop at once, so the container
     * lookup that follows sees the restored fragment. For example, after updateFragment(1) from
     * main, back restores mMainFragment and the index becomes 0.
     */
    @Override
    public void onBackPressed() {
        if (isShowingHelpMenu) {
            hideHelpMenu();
        } else if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStackImmediate();
            mCurrentFragment = mFragmentManager.findFragmentById(R.id.main_fragment_root_layout)
                    == mTrainingFragment ? 1 : 0;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only inflates the layout; requestWindowFeature must come before setContentView. Views and
     * fragments are wired up later in onPostCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navigator);
    }

    @Override
    public void onFragmentChange(int position) {
        updateFragment(position);
    }

    /**
     * Both fragments get the status first. If any training flag is set and the training fragment
     * is showing, one training index 0 to 5 is chosen in the order checked here. For example,
     * exploration and double tap both active gives 0. Short training is the only flag left for the
     * final else. If training is flagged but the main fragment is showing, the call only switches
     * to training, and the specific training waits for a later event. Without training flags, the
     * main fragment is restored first. Only when main is already showing are accessibility, then
     * assistance, then standard mode applied.
     */
    protected void onHandleEvent(AccessibilityModeStatus accessibilityModeStatus) {
        mMainFragment.setAccessibilityModeStatus(accessibilityModeStatus);
        mTrainingFragment.setAccessibilityModeStatus(accessibilityModeStatus);
        if (accessibilityModeStatus.isShortTrainingActive()
                || accessibilityModeStatus.isExplorationTrainingActive()
                || accessibilityModeStatus.isDoubleTapTrainingActive()
                || accessibilityModeStatus.isEdgesTrainingActive()
                || accessibilityModeStatus.isNavigationTrainingActive()
                || accessibilityModeStatus.isSubmitDigitTrainingActive()
                || accessibilityModeStatus.isEnterPinTrainingActive()) {

            // Fragment index 1 is the training fragment; training types are 0..5
            if (mCurrentFragment == 1) {
                if (accessibilityModeStatus.isExplorationTrainingActive()) {
                    setLogMessage("ExplorationTrainingActive");
                    mTrainingFragment.activateFullTraining(0);
                } else if (accessibilityModeStatus.isDoubleTapTrainingActive()) {
                    setLogMessage("DoubleTapTrainingActive");
                    mTrainingFragment.activateFullTraining(1);
                } else if (accessibilityModeStatus.isEdgesTrainingActive()) {
                    setLogMessage("EdgesTrainingActive");
                    mTrainingFragment.activateFullTraining(2);
                } else if (accessibilityModeStatus.isNavigationTrainingActive()) {
                    setLogMessage("NavigationTrainingActive");
                    mTrainingFragment.activateFullTraining(3);
                } else if (accessibilityModeStatus.isSubmitDigitTrainingActive()) {
                    setLogMessage("SubmitDigitTrainingActive");
                    mTrainingFragment.activateFullTraining(4);
                } else if (accessibilityModeStatus.isEnterPinTrainingActive()) {
                    setLogMessage("EnterPinTrainingActive");
                    mTrainingFragment.activateFullTraining(5);
                } else {
                    setLogMessage("ShortTrainingActive");
                    mTrainingFragment.onShortStartButton();
                }
            } else {
                updateFragment(1);
                setLogMessage("update training fragment");
            }

        } else if (mCurrentFragment != 0) {
            updateFragment(0);
            setLogMessage("update main fragment");
        } else if (accessibilityModeStatus.isAccessibilityModeActive()) {
            setLogMessage("AccessibilityModeActive");
            mMainFragment.setAccessibilityModeActive(true);
        } else if (accessibilityModeStatus.isAssistanceModeActive()) {
            setLogMessage("AssistanceModeActive");
            mMainFragment.setAssistanceModeActive(true);
            if (accessibilityModeStatus.isColorSelectionActive()) {
                mMainFragment.setColorSelectionActive(false);
                setLogMessage("ColorSelectionActive");

            } else {
                mMainFragment.setColorSelectionActive(true);
            }
            if (accessibilityModeStatus.isVoiceActivationEnabled()) {
                mMainFragment.setVoiceActive(false);
                setLogMessage("VoiceActivationEnabled");
            } else {
                mMainFragment.setVoiceActive(true);
            }
        } else {
            setLogMessage("StandardModeActive");
            mMainFragment.setAssistanceModeActive(false);
            mMainFragment.setAccessibilityModeActive(false);
        }
    }

    /**
     * Up navigation closes the whole activity regardless of any fragment back stack entries.
     */
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    /**
     * Detaching stops events that arrive while paused from reaching the fragments; onResume
     * reattaches the same listener instance.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAccessibilityManager != null) {
            mAccessibilityManager.setListener(null);
        }
    }

    /**
     * onPostCreate runs before onResume, so on first start the listener created in
     * initAccessibilityManager already exists here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAccessibilityManager != null) {
            // Listens again after onPause let go of the listener.
            mAccessibilityManager.setListener(mAccessibilityListener);
        }
    }

    /**
     * On recreation the fragment manager restores the old fragments, while initFragments has just
     * built new instances. The whole back stack is popped and every restored fragment is removed
     * synchronously with commitNow, so the fresh main fragment added next is the only one in the
     * container. addMainFragment also resets the index to 0.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();
        if (savedInstanceState != null) {
            mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction restoredTransaction = mFragmentManager.beginTransaction();
            for (Fragment restored : mFragmentManager.getFragments()) {
                restoredTransaction.remove(restored);
            }
            restoredTransaction.commitNow();
        }
        addMainFragment();
    }

    public void showActiveAccessibilityHelpScreen() {
        hideAllHelpLayout();
        mHelpAccessibilityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the main help section with texts about the keypad colors button and shows the
     * assistance section under it.
     */
    public void showActiveAssistanceHelpScreen() {
        hideAllHelpLayout();
        mHelpMainLayout.setVisibility(View.VISIBLE);
        mHelpMainDescText.setText(R.string.tap_keypad_colors_button);
        mHelpMainSubHeading2.setText(R.string.still_cant_see);
        mHelpAssistanceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shares the main help section with the assistance screen but sets different texts and shows
     * the accessibility section instead.
     */
    public void showActiveMainHelpScreen() {
        hideAllHelpLayout();
        mHelpMainLayout.setVisibility(View.VISIBLE);
        mHelpMainDescText.setText(R.string.tap_assistance_button);
        mHelpMainSubHeading2.setText(R.string.blind);
        mHelpAccessibilityLayout.setVisibility(View.VISIBLE);
    }

    public void showActiveTrainHelpScreen() {
        hideAllHelpLayout();
        mHelpTrainLayout.setVisibility(View.VISIBLE);
    }

    public void showDisabledMainHelpScreen() {
        hideAllHelpLayout();
        mHelpMainDisabledDesc.setVisibility(View.VISIBLE);
    }

    /**
     * Every call replaces the container and adds a back stack entry, even when the same fragment
     * is requested again. Each switch is therefore undone by one back press. For example, main,
     * then training, then main leaves two entries, so two back presses return to the first main
     * fragment and a third leaves. The help panel is set to match the new fragment: train help for
     * index 1 and disabled main help otherwise.
     */
    public void updateFragment(int position) {
        mCurrentFragment = position;
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        BaseFragment nextFragment;
        if (position == 1) {
            nextFragment = mTrainingFragment;
            showActiveTrainHelpScreen();
        } else {
            nextFragment = mMainFragment;
            showDisabledMainHelpScreen();

        }
        fragmentTransaction
                .replace(R.id.main_fragment_root_layout, nextFragment);
        fragmentTransaction.addToBackStack("navFragment");
        fragmentTransaction.commit();
    }

    /**
     * Maps positions 0 to 4 sent by the main fragment to help screens; any other value leaves the
     * panel unchanged. Position 4 shows the same train help that updateFragment(1) selects.
     */
    @Override
    public void updateHelpView(int position) {
        switch (position) {
            case 0:
                showDisabledMainHelpScreen();
                break;
            case 1:
                showActiveMainHelpScreen();
                break;
            case 2:
                showActiveAccessibilityHelpScreen();
                break;
            case 3:
                showActiveAssistanceHelpScreen();
                break;
            case 4:
                showActiveTrainHelpScreen();
                break;
            default:
                break;
        }
    }
}
