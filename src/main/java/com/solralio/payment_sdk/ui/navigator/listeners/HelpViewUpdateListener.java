package com.solralio.payment_sdk.ui.navigator.listeners;

/**
 * Told which help screen the help panel shows (0 to 4).
 */
public interface HelpViewUpdateListener {
    void updateHelpView(int position);
}
