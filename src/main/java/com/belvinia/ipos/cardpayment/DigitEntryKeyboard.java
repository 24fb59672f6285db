package com.belvinia.ipos.cardpayment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.pos.ResIds;
import app.pos.ViewIds;

/**
 * Keypad view that inflates its key layout into itself and routes every key press to one of four
 * handlers.
 */
public class DigitEntryKeyboard extends FrameLayout {

    public interface KeyListener {
    }

    public DigitEntryKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keys are wired in the constructor, so they are ready as soon as the view is inflated
        // from XML.
        setupKeys();
    }

    public void setListener(KeyListener listener) {

    }


    private void onDigitPressed(View v) {
    }

    private void onBackspacePressed(View v) {
    }

    private void onClearPressed(View v) {
    }

    private void onEnterPressed(View v) {
    }

    private void setupKeys() {
        // With this view as the root, the layout is attached here and the returned view is this
        // one, so lookups search the keypad.
        View view = inflate(getContext(), ResIds.ID_THIRD, this);
        View.OnClickListener listener = this::onDigitPressed;
        View.OnClickListener backListener = this::onBackspacePressed;
        View.OnClickListener clearListener = this::onClearPressed;
        View.OnClickListener enterListener = this::onEnterPressed;
        int[] digitButtonIds = {
                ViewIds.digitKey1, ViewIds.digitKey2, ViewIds.digitKey3, ViewIds.digitKey4, ViewIds.digitKey5,
                ViewIds.digitKey6, ViewIds.digitKey7, ViewIds.digitKey8, ViewIds.digitKey9, ViewIds.digitKey10,
                ViewIds.digitKey11, ViewIds.digitKey12
        };
        // All twelve digit keys share one listener, so onDigitPressed must tell keys apart by the
        // View it receives.
        for (int id : digitButtonIds) {
            view.findViewById(id).setOnClickListener(listener);
        }

        view.findViewById(ViewIds.clearKey).setOnClickListener(clearListener);
        view.findViewById(ViewIds.backspaceKey).setOnClickListener(backListener);
        view.findViewById(ViewIds.enterKey).setOnClickListener(enterListener);
    }
}
