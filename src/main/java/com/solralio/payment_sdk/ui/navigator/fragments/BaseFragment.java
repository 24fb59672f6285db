/*
 * Hosts a fragment's content in one FrameLayout that subclasses fill by overriding init(). The
 * frame is created in onCreateView and, on a configuration change, emptied (or created if still
 * absent) before init() runs again, so init() must inflate into mFrameLayout each time. The
 * accessibility manager, mode status and listeners are passed in through setters and read by
 * subclasses, and any of them may still be null when init() runs.
 */
package com.solralio.payment_sdk.ui.navigator.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.solralio.payment_sdk.AccessibilityManager;
import com.solralio.payment_sdk.AccessibilityModeStatus;
import com.solralio.payment_sdk.ui.navigator.listeners.FragmentListener;
import com.solralio.payment_sdk.ui.navigator.listeners.HelpViewUpdateListener;

public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";
    // Current status of the accessibility modes
    protected AccessibilityModeStatus mAccessibilityModeStatus = null;
    // Manager used to change the accessibility modes
    protected AccessibilityManager mAccessibilityManager;
    // All views associated with each fragment will be added to this frame
    protected FrameLayout mFrameLayout;
    // Notified when the displayed fragment should change
    protected FragmentListener mFragmentListener;
    // Notified when a help view update is needed
    protected HelpViewUpdateListener mHelpViewUpdateListener;

    /**
     * blank default method to be overridden by child.
     */
    protected void init() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = getActivity();
        // Without an activity there is no context to build views from, so the rebuild is skipped.
        if (activity == null) return;

        if (mFrameLayout == null) {
            mFrameLayout = new FrameLayout(activity);
        } else {
            // Clearing the old children keeps the next init() from stacking a second copy of the
            // layout on top of the first.
            mFrameLayout.removeAllViews();
        }
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) return null;

        mFrameLayout = new FrameLayout(activity);

        // init() runs after the frame exists so subclasses can inflate into it, and that same
        // frame is returned as the fragment's view.
        init();
        return mFrameLayout;
    }

    public void setAccessibilityManager(AccessibilityManager manager) {
        mAccessibilityManager = manager;
    }

    public void setAccessibilityModeStatus(AccessibilityModeStatus status) {
        mAccessibilityModeStatus = status;
    }

    public void setFragmentChangeListener(FragmentListener listener) {
        mFragmentListener = listener;
    }


    protected void setLogMessage(String message) {
        // Writes only when debug logging is enabled for the BaseFragment tag.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }

    public void setUpdateHelpListener(HelpViewUpdateListener listener) {
        mHelpViewUpdateListener = listener;
    }

}
