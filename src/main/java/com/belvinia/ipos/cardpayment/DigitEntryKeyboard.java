/*
 * A keypad view that inflates its key layout into itself and turns key taps into four listener
 * calls: digit text, delete, cancel and enter. setupKeys runs from the constructor, so the keys
 * are wired before any listener exists, and taps made before setListener are dropped by the null
 * checks.
 */
package com.belvinia.ipos.cardpayment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.pos.ResIds;
import app.pos.ViewIds;

public class DigitEntryKeyboard extends FrameLayout {

    public interface IDigitEntryListener {
        void onDigitEntered(String digits);

        void onDelete();

        void onCancel();

        void onEnter();
    }

    private IDigitEntryListener listener;

    public DigitEntryKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupKeys();
    }

    /**
     * Only one listener is held. A later call replaces it, and null stops all forwarding.
     */
    public void setListener(IDigitEntryListener listener) {
        this.listener = listener;
    }


    /**
     * A digit key passes its own label ("0" to "9", "00", "000").
     */
    private void onDigitPressed(View v) {
        // The label of the tapped key is forwarded as is, so a "00" key yields that two-character
        // string and the listener must append the text rather than add it as a number.
        if (listener != null)
            listener.onDigitEntered(((TextView) v).getText().toString());
    }

    private void onBackspacePressed(View v) {
        if (listener != null)
            listener.onDelete();
    }

    private void onClearPressed(View v) {
        if (listener != null)
            listener.onCancel();
    }

    private void onEnterPressed(View v) {
        if (listener != null)
            listener.onEnter();
    }

    private void setupKeys() {
        View view = inflate(getContext(), ResIds.ID_THIRD, this);
        View.OnClickListener listener = this::onDigitPressed;
        View.OnClickListener backListener = this::onBackspacePressed;
        View.OnClickListener clearListener = this::onClearPressed;
        View.OnClickListener enterListener = this::onEnterPressed;
        // All twelve ids share the one digit handler. A key not listed here gets no click handler.
        int[] digitButtonIds = {
                ViewIds.digitKey1, ViewIds.digitKey2, ViewIds.digitKey3, ViewIds.digitKey4, ViewIds.digitKey5,
                ViewIds.digitKey6, ViewIds.digitKey7, ViewIds.digitKey8, ViewIds.digitKey9, ViewIds.digitKey10,
                ViewIds.digitKey11, ViewIds.digitKey12
        };
        for (int id : digitButtonIds) {
            view.findViewById(id).setOnClickListener(listener);
        }

        view.findViewById(ViewIds.clearKey).setOnClickListener(clearListener);
        view.findViewById(ViewIds.backspaceKey).setOnClickListener(backListener);
        view.findViewById(ViewIds.enterKey).setOnClickListener(enterListener);
    }
}
