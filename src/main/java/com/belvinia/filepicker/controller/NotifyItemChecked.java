/*
 * Declares a single no-argument callback for checkbox clicks.
 */
package com.belvinia.filepicker.controller;

public interface NotifyItemChecked {

    public void notifyCheckBoxIsClicked();
}
