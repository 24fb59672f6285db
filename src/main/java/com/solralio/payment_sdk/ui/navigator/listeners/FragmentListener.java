package com.solralio.payment_sdk.ui.navigator.listeners;

/**
 * Told to show another navigator fragment: 0 the main fragment, 1 the training fragment.
 */
public interface FragmentListener {
    void onFragmentChange(int position);
}
