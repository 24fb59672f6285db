package textwatchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belvinia.androidlib.text.TextIsValidListener;

import java.util.regex.Pattern;

/**
 * Keeps an EditText to a decimal number of at most maxLength characters with at most precision
 * digits after the separator ('.' or ','): an edit that breaks this is undone. Accepted changes go
 * to the listener. The caller adds it to the EditText.
 */
public class DecimalTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final Pattern mPattern;
    private final int mMaxLength;
    private String mPreviousValue = "";
    private int mCursorPosition;
    private boolean mRestoring = false;
    private TextIsValidListener mTextValidListener;

    public DecimalTextWatcher(EditText editText, int precision, int maxLength) {
        mEditText = editText;
        mMaxLength = maxLength;
        mPattern = Pattern.compile("-?[0-9]*([.,][0-9]{0," + precision + "})?");
    }

    public void setTextValidListener(TextIsValidListener listener) {
        mTextValidListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!mRestoring) {
            mPreviousValue = s.toString();
            mCursorPosition = mEditText.getSelectionStart();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mRestoring) {
            mRestoring = false;
            return;
        }
        String text = editable.toString();
        if (text.length() > mMaxLength || !mPattern.matcher(text).matches()) {
            mRestoring = true;
            mEditText.setText(mPreviousValue);
            mEditText.setSelection(Math.min(Math.max(mCursorPosition, 0), mEditText.length()));
        } else if (mTextValidListener != null) {
            mTextValidListener.onTextIsValid(text);
        }
    }
}
