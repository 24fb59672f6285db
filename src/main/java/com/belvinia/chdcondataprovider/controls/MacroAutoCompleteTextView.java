/*
 * Builds a labelled input with a drop-down of suggestions: init inflates the layout into this
 * vertical LinearLayout. It wires the text box so that touching it, giving it focus or pressing
 * the clear button opens the suggestion list. Callers set the label with setName and the
 * suggestions with setSpinnerData. They read or write the text with getData and setData, and add a
 * TextWatcher to hear edits.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.chdcondataprovider.R;

public class MacroAutoCompleteTextView extends LinearLayout {
    private TextView mTextViewName;
    private AutoCompleteTextView mTextViewData;

    public MacroAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public MacroAutoCompleteTextView(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MacroAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MacroAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View v = View.inflate(getContext(), R.layout.macro_data_input_textview, this);

        setOrientation(VERTICAL);
        mTextViewName = v.findViewById(R.id.lblName);
        mTextViewData = v.findViewById(R.id.autoCompleteTextView);
        // Returning false leaves the touch unconsumed, so the text box still handles it normally
        // (focus, cursor) after the list is shown.
        mTextViewData.setOnTouchListener((v1, event) -> {
            mTextViewData.showDropDown();
            return false;
        });

        mTextViewData.setOnFocusChangeListener((viewArg, hasFocus) -> {
            if (hasFocus) {
                mTextViewData.showDropDown();
            }
        });
        ImageButton imageClear = v.findViewById(R.id.image_clear);
        imageClear.setOnClickListener(v12 -> {
            mTextViewData.getText().clear();
            // The list opens only when focus is granted, while clearing the text alone already
            // fires any added TextWatcher.
            if (mTextViewData.requestFocus()) {
                mTextViewData.showDropDown();
            }
        });
    }

    public void addDataChangedListener(TextWatcher watcher) {
        mTextViewData.addTextChangedListener(watcher);
    }

    public String getData() {
        return mTextViewData.getText().toString();
    }

    /**
     * Passing true keeps filtering on, so the suggestions are narrowed to match the new text.
     */
    public void setData(String data) {
        mTextViewData.setText(data, true);
    }

    public void setName(String name) {
        mTextViewName.setText(name);
    }

    public void setSpinnerData(String[] spinnerData) {
        // Create the adapter to convert the array to views
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_item,
                        spinnerData);
        // This replaces any earlier adapter, and the strings become the list that showDropDown
        // displays.
        mTextViewData.setAdapter(arrayAdapter);
    }
}
