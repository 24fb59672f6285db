package com.belvinia.androidlib.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Reverts any edit that breaks the row or column limits and reports accepted changes to the
 * listener.
 */
public class EditTextValidator implements TextWatcher {

    EditText mEditText = null;
    String
            mPreviousValue = null,
            mNewValue = null;
    int
        mAddedChars = 0,
        mMaxRows = 0,
        mMaxChars = 0;
    protected TextIsValidListener mTextIsValidListener = null;

    public EditTextValidator(EditText editText, final int maxRows, final int maxChars) {
        editText.addTextChangedListener(this);
        mEditText = editText;
        mMaxRows = maxRows;
        mMaxChars = maxChars;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
        final String str = s.toString();
        // Only valid text is stored, so mPreviousValue always holds the last valid text, or null
        // before the first edit.
        if (isValid(str)) { mPreviousValue = str; }
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        mNewValue = s.toString();
        mAddedChars = count - before;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (!isValid(mNewValue)) {
            int selectionCursor = mEditText.getSelectionEnd();
            // Example: pasting 3 characters leaves the cursor at 10, so it goes back to 7.
            if (mAddedChars > 0) { selectionCursor -= mAddedChars; } //if the validator didn't allow a letter we have to move it back to the location before it was typed
            // This setText re-enters the watcher; that pass sees the restored text equal
            // mPreviousValue, so the listener is not called.
            mEditText.setText(mPreviousValue); //if invalid set back to previous value
            if(selectionCursor < 0  || selectionCursor >= mEditText.length()) { selectionCursor = mEditText.length(); }
            mEditText.setSelection(selectionCursor); //if the validator didn't allow a letter we have to move it back to the location before it was typed
        } else if(!mNewValue.equals(mPreviousValue)) {
            if(mTextIsValidListener != null) { mTextIsValidListener.onTextIsValid(mNewValue); }
        }
    }

    private boolean isValid(final String val) { //check that each row of the editbox is no longer than specified during initialization
        boolean result = true;
        // The limit -1 keeps trailing empty rows, so "ab\n" counts as 2 rows and fails when
        // mMaxRows is 1.
        final String[] rows = val.split("\\n", -1);
        for (String row : rows) {
            if (row.length() > mMaxChars) {
                result = false;
            }
        }
        if (rows.length > mMaxRows) {
            result = false;
        }
        return result;
    }

    public void setTextIsValidListener(TextIsValidListener listener) { mTextIsValidListener = listener; }
}
