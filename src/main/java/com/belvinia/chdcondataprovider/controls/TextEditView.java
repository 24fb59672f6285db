/*
 * A list-row form control that shows and edits one field value of a data object. inflateView
 * builds the row, makes the keyboard's Next action move focus downward and wires the clear button.
 * setFieldData binds a field definition and data object, picks the input type, filters and a
 * validating text watcher by field type, and loads the stored value. When that watcher reports
 * valid text through onTextIsValid, the text is written into the object's values under the field's
 * json tag and the change listener is told. For key-type fields, a timer polls the key reader on
 * the main thread and copies a new number into the focused box; onDetachedFromWindow stops it, and
 * setFieldData must run before any onTextIsValid call.
 */
package com.belvinia.chdcondataprovider.controls;

import com.belvinia.androidlib.text.EditTextValidator;
import com.belvinia.androidlib.text.HexInputTextValidator;
import com.belvinia.androidlib.text.TextIsValidListener;
import textwatchers.DecimalTextWatcher;

import dallaskey.DallasKeyReader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.common.helpers.MaskedInputHelper;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class TextEditView extends FieldDataView<FieldData> implements TextIsValidListener {

    protected TextView mCaption;
    protected TextView mNumber;
    protected EditText mEditText;
    private ImageView mImageClearButton;

    /**
     * Both are set by setFieldData and are dereferenced by onTextIsValid, so validation callbacks
     * only work after a binding.
     */
    private FieldData mFieldData;
    private DataObject mDataObject;

    /**
     * Kept so a later binding can detach it, which stops watchers from stacking on the same
     * EditText.
     */
    private TextWatcher mTextWatcher = null;

    /**
     * Last key number copied into the box; the poller ignores a reader value equal to this, so one
     * key is written once rather than on every tick.
     */
    private String mDallasKeyNumberValue = "000000000000"; //12 zeros
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;
    /**
     * The polling task and its timer exist only for key-type fields; the timer is cancelled on
     * rebinding and on detach.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;


    public TextEditView(Context context) {
        super(context);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cashierView = inflater.inflate(R.layout.textedit_selection_item, this);
        // Sized as a RecyclerView row: full parent width, height wrapped to the content.
        cashierView.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mCaption = findViewById(R.id.field_name);
        mNumber = findViewById(R.id.number);

        mEditText = findViewById(R.id.field_textName);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Next, focus moves to the nearest view below; the action is reported as
                // consumed only when that move fails, and left unconsumed when it succeeds.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    View next = v.focusSearch(View.FOCUS_DOWN);
                    if (next != null) {
                        return !next.requestFocus(View.FOCUS_FORWARD);
                    }
                }
                return false;
            }
        });

        mImageClearButton = cashierView.findViewById(R.id.image_clear);

        mImageClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is taken before clearing, so for a key-type field the poller, which writes
                // only into a focused box, can fill the emptied field.
                mEditText.requestFocus();
                mEditText.setText("");
            }
        });


    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if (mListener != null)
            PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(mListener);

        if (mTimerTask != null)
            mTimerTask.cancel();

        if (mTimer != null)
            mTimer.cancel();

        // Dropping the references means a later setFieldData finds no old timer to cancel.
        mTimerTask = null;
        mTimer = null;

    }


    @Override
    public void onTextIsValid(String text) {
        //We make sure the section's decimal separator is used.
        if (mFieldData.isNumeric && mFieldData.precision > 0) {
            // Example: with a section separator of ',' the text "12.5" is stored as "12,5"; only
            // the first matching branch runs.
            if (text.contains(".") && Section.DecimalSeparator != '.') {
                text = text.replace('.', Section.DecimalSeparator);
            } else if (text.contains(",") && Section.DecimalSeparator != ',') {
                text = text.replace(',', Section.DecimalSeparator);
            }
        }
        // Replaces any earlier value for this tag, including with an empty string.
        mDataObject.mValues.put(mFieldData.jsonTag, text);

        // For primary-key fields the object must be a MultiRecordDataObject and the text must
        // parse as a long, otherwise the cast or the parse throws.
        if (mFieldData.IsPrimaryKey && !text.isEmpty()) {
            ((MultiRecordDataObject) mDataObject).setPrimaryKey(Long.parseLong(text));
        }

        // Called after the value is stored, so the listener reads the new value.
        mDataChangedListener.onDataChanged(mFieldData);
    }


    @Override
    public void setFieldData(FieldData fieldData, DataObject dataObject) {

        mDataObject = dataObject;
        mFieldData = fieldData;
        mCaption.setText(mFieldData.name);

        int dbFieldIndex = mFieldData.dbFieldIndex;
        // Example: index 7 shows "7."; zero or a negative index leaves the label blank.
        if (dbFieldIndex > 0) {
            mNumber.setText(String.format("%d.", dbFieldIndex));
        } else {
            mNumber.setText("");
        }

        // A read-only field can't be edited and has no clear button.
        mEditText.setEnabled(!mFieldData.readOnly);
        mImageClearButton.setVisibility(mFieldData.readOnly ? GONE : VISIBLE);

        // These input-type steps run in order and each later one overrides the earlier: a numeric
        // string field ends as a number field, an entry mask overrides both, and the key-type and
        // precision branches below override again.
        if (mFieldData.getType() == FieldType.FieldType_String.value()) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        if (mFieldData.isNumeric || mFieldData.getType() == FieldType.FieldType_Number.value()) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        }
        if (mFieldData.getType() == FieldType.FieldType_Time.value()) {
            mEditText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        }

        // A mask replaces all filters; with no mask the filters are emptied so none linger from an
        // earlier binding.
        if (mFieldData.entryMask != null) {
            mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

            mEditText.setFilters(new InputFilter[]{
                    MaskedInputHelper.getMaskedInputFilter(mFieldData.entryMask)
            });
        } else {
            mEditText.setFilters(new InputFilter[0]);
        }
        // The old watcher is detached before setText and the new one attached after it, so loading
        // the stored value does not trigger onTextIsValid and write it back.
        if (mTextWatcher != null)
            mEditText.removeTextChangedListener(mTextWatcher);

        // Stops an earlier key poller so it cannot overwrite a field that is now bound to
        // something else.
        if (mTimer != null)
            mTimer.cancel();


        // A missing value shows as an empty box.
        String value = Objects.toString(mDataObject.mValues.get(mFieldData.jsonTag), "");
        mEditText.setText(value);

        if (mFieldData.getType() == FieldType.FieldType_DallasKey.value()) {

            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

            mTextWatcher = new HexInputTextValidator(mEditText, mFieldData.length);
            mEditText.addTextChangedListener(mTextWatcher);
            ((HexInputTextValidator) mTextWatcher).setTextIsValidListener(this);
            //Poll the Dallas key number and copy a new one into the focused field
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread, so the view update is posted to the main
                    // looper, where views may be touched.
                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The number is copied only when it differs from the last one copied
                            // and this box has focus, so among several key fields only the focused
                            // one receives it.
                            if (!DallasKeyReader.getKeyNumber().equals(mDallasKeyNumberValue) && mEditText.isFocused()) {
                                mEditText.setText(DallasKeyReader.getKeyNumber());
                                mDallasKeyNumberValue = DallasKeyReader.getKeyNumber();
                                Log.d("DallasKey: ", mDallasKeyNumberValue);
                            }

                        }
                    });
                }
            };
            // A daemon timer: the first poll after 500 ms, then one every 500 ms.
            mTimer = new Timer(true);
            mTimer.scheduleAtFixedRate(mTimerTask, 500,
                    500);
        } else if (mFieldData.precision > 0) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            char localeDecimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();
            // Both ',' and '.' are accepted whatever the locale; onTextIsValid converts them to
            // the section's separator.
            mEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789,."));
            mTextWatcher = new DecimalTextWatcher(mEditText, mFieldData.precision, mFieldData.length);
            mEditText.addTextChangedListener(mTextWatcher);
            ((DecimalTextWatcher) mTextWatcher).setTextValidListener(this);
        } else {
            // EditTextValidator adds itself to the EditText.
            mTextWatcher = new EditTextValidator(mEditText, 1, mFieldData.length);
            ((EditTextValidator) mTextWatcher).setTextIsValidListener(this);
        }

        mEditText.setContentDescription(mFieldData.jsonTag);
    }
}
