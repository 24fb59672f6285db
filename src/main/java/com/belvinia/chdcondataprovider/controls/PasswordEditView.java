/*
 * Shows a password field as a read-only box and edits it through PasswordHelper: setFieldData sets
 * the caption, input type and masked text. A click on the box calls requestChangePassword and
 * registers this view for the result. OnPasswordChanged then stores the result in the data
 * object's value map and notifies the data-changed listener. setFieldData must be called before
 * any click or callback, since both read mFieldData and mDataObject.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.common.helpers.PasswordHelper;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;

import java.util.Objects;

public class PasswordEditView extends FieldDataView<FieldData> implements View.OnClickListener, PasswordHelper.OnPasswordChangeListener {

    protected TextView mCaption;
    protected TextView mNumber;
    protected EditText mEditText;
    private ImageView mImageClearButton;
    private String mValue;
    private FieldData mFieldData;
    private DataObject mDataObject;
    /**
     * Holds the input type computed in setFieldData, which is handed to PasswordHelper on each
     * change request.
     */
    private int mInputType;
    /**
     * ACTION_DOWN in onTouchEvent sets this flag, and an ACTION_UP counts as a click only if a
     * down was seen first.
     */
    private boolean mDownTouch = false;


    public PasswordEditView(Context context) {
        super(context);
    }

    public PasswordEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void OnPasswordChanged(String newPassword) {
        // PasswordText fields keep the new text as is, and any other type stores only
        // PasswordHelper's hash of it.
        if (mFieldData.getType() == FieldType.FieldType_PasswordText.value()) {
            mDataObject.mValues.put(mFieldData.jsonTag, newPassword);
        } else
            mDataObject.mValues.put(mFieldData.jsonTag, PasswordHelper.getPasswordHash(newPassword));
        mDataChangedListener.onDataChanged(mFieldData);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.textedit_selection_item, this);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mCaption = findViewById(R.id.field_name);
        mNumber = findViewById(R.id.number);
        mEditText = findViewById(R.id.field_textName);
        mImageClearButton = view.findViewById(R.id.image_clear);
    }


    @Override
    public void onClick(View view) {
        if (view == mEditText) {
            PasswordHelper.requestChangePassword(getActivity(), mInputType, mFieldData, mValue);
            PasswordHelper.setOnPasswordChangedListener(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // ACTION_DOWN is consumed so the view receives the matching ACTION_UP, which then calls
        // performClick; other actions return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDownTouch) return false;
                mDownTouch = false;
                performClick();
                return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;

    }

    @Override
    public void setFieldData(FieldData fieldData, DataObject dataObject) {
        mDataObject = dataObject;
        mFieldData = fieldData;
        mCaption.setText(mFieldData.name);
        mNumber.setText(String.format("%d.", mFieldData.dbFieldIndex));
        mImageClearButton.setVisibility(GONE);

        // The box cannot be typed in. setOnClickListener below makes it clickable again, so a tap
        // reaches onClick and opens the helper instead of the keyboard.
        mEditText.setFocusable(false);
        mEditText.setClickable(false);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Numeric fields get a decimal number keyboard and text fields a text one. Only the
        // Password type adds the hidden-input variation, so PasswordText values stay readable.
        if (mFieldData.isNumeric) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (mFieldData.getType() == FieldType.FieldType_Password.value()) {
                mEditText.setInputType(mEditText.getInputType() | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }
        } else {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            if (mFieldData.getType() == FieldType.FieldType_Password.value()) {
                mEditText.setInputType(mEditText.getInputType() | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

        mInputType = mEditText.getInputType();
        mValue = Objects.toString(mDataObject.mValues.get(mFieldData.jsonTag), "");

        mEditText.setText(mValue);
        // A non-empty Password value is shown as four asterisks, since OnPasswordChanged stores
        // only a hash for that type. Empty values and PasswordText values are shown as stored.
        if (!mValue.isEmpty() && mFieldData.getType() == FieldType.FieldType_Password.value()) {
            mEditText.setText("****");
        }

        mEditText.setOnClickListener(this);

        mEditText.setContentDescription(mFieldData.jsonTag);

    }
}
