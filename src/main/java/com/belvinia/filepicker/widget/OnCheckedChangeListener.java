package com.belvinia.filepicker.widget;

/**
 * Interface definition for a callback to be invoked when a checkbox is checked or unchecked.
 *
 */
public interface OnCheckedChangeListener {
    /**
     * Called when the checked state of a checkbox has changed.
     *
     * @param view The view in which the checked state has changed.
     * @param isChecked The new checked state of checkbox.
     */
    void onCheckedChanged(MaterialCheckbox view, boolean isChecked);
}
