package com.belvinia.androidlib.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * This class hold logic validation for an EditText element, in order to validate that can only
 * allow hexadecimal input numbers for a given length (configurable).
 */

public class HexInputTextValidator implements TextWatcher {

    private EditText mEditText;
    private String mPreviousValue;
    private int mCursorPosition;
    private boolean mRestoringPreviousValueFlag;
    protected TextIsValidListener mTextIsValidListener;
    private int mMaxLength;

    /**
     * This constructor does not add itself as a watcher to editText; that is left to the caller.
     */
    public HexInputTextValidator(EditText editText, int maxLength) {
        mEditText = editText;
        mPreviousValue = "";
        mRestoringPreviousValueFlag = false;
        mMaxLength = maxLength;
    }

    public void setTextIsValidListener(TextIsValidListener textIsValidListener) {
        mTextIsValidListener = textIsValidListener;
    }


    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        // While a restore is in progress, the rejected text must not overwrite the saved value and
        // cursor.
        if (!mRestoringPreviousValueFlag) {
            mPreviousValue = sequence.toString();
            // This is the cursor position before the edit, so a rejected edit puts the cursor back
            // where it was.
            mCursorPosition = mEditText.getSelectionStart();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (!mRestoringPreviousValueFlag) {
            if (!isValid(editable.toString())) {
                // Set before setText, which calls this watcher again synchronously; that nested
                // afterTextChanged clears the flag.
                mRestoringPreviousValueFlag = true;
                restorePreviousValue();
            } else if (mTextIsValidListener != null) {
                mTextIsValidListener.onTextIsValid(editable.toString());
            }
        } else {
            // This change came from restorePreviousValue(), not from the user editing;
            // just clear the flag.
            mRestoringPreviousValueFlag = false;
        }
    }

    private void restorePreviousValue() {

        mEditText.setText(mPreviousValue);
        mEditText.setSelection(mCursorPosition);
    }

    private boolean isValid(String text) {
        // Check for regular expression, or when the field is empty.
        boolean regularExpressionMatch = Pattern.compile("[0-9A-Fa-f]+$")
                .matcher(text).matches() || text.isEmpty();
        // maxLength counts hex digits; with 4, "FFFF" passes and "FFFFF" is rejected.
        boolean validLength = text.length() <= mMaxLength;
        return regularExpressionMatch && validLength;
    }
}
