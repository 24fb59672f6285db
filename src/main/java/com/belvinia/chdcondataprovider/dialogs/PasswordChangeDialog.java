package com.belvinia.chdcondataprovider.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.common.helpers.PasswordHelper;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

/**
 * Dialog for showing change password requests.
 */
public class PasswordChangeDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener
{
    private final String TAG = this.getClass().getSimpleName();

    public interface OnPasswordDialogResultListener
    {
        /**
         * Listener for the modal dialog result.
         *
         * @param context The current context processing the dialog result.
         * @param success True if the user authenticated with his password successfully.
         */
        void onPasswordDialogResult(Activity context, boolean success);
    }

    private Activity mActivity;
    private EditText mPasswordText;
    private int mInputType; // Edit text input type
    private FieldData mFieldData;
    private String mPassword;
    private OnPasswordDialogResultListener mListener;

    /**
     * Default class constructor.
     * @param activity The previous activity.
     * @param inputType  Input type of password view.
     * @param fieldData  Field data with password.
     * @param password  The stored password to compare against.
     */
    public PasswordChangeDialog(Activity activity, int inputType, FieldData fieldData, String password)
    {
        super(activity, R.style.Theme_Dialog);

        mActivity = activity;
        mInputType = inputType;
        mFieldData = fieldData;
        mPassword = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Section.passwordMsg is static and shared, so a custom text applies to every password
        // request.
        if (Section.passwordMsg != null)      // User provided custom text
            setTitle(Section.passwordMsg);
        else
            setTitle(String.format(mActivity.getResources().getString(R.string.dialog_title_enter_password)
                    , ""));

        setContentView(R.layout.dialog_password);

        Button btnConfirm = (Button) findViewById(R.id.dialog_password_confirm_button);
        Button btnCancel = (Button) findViewById(R.id.dialog_password_cancel_button);
        mPasswordText = (EditText) findViewById(R.id.dialog_password_edittext);
        // Zero keeps the input type defined in the layout.
        if (mInputType != 0)
            mPasswordText.setInputType(mInputType);

        btnConfirm.setOnClickListener(this);
        btnConfirm.setContentDescription(mActivity.getResources().getString(R.string.btn_ok));
        btnCancel.setOnClickListener(this);
        btnCancel.setContentDescription(mActivity.getResources().getString(R.string.btn_cancel));
        mPasswordText.setOnEditorActionListener(this);
        mPasswordText.setContentDescription("passwordText");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_password_confirm_button:
                checkPasswordAndFinish();
                break;

            // Cancel reports false but, unlike a wrong password, opens no new request.
            case R.id.dialog_password_cancel_button:
                // Notify the activity on the modal dialog result (cancel)
                if (mListener != null)
                {
                    mListener.onPasswordDialogResult(mActivity, false);
                }
                dismiss();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        Log.d(TAG, "Editor action: " + String.valueOf(actionId));
        // IME_NULL covers a hardware Enter key, and IME_ACTION_DONE covers the soft keyboard
        // action. Returning true consumes the event.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE)
        {
            checkPasswordAndFinish();
            return true;
        }

        return false;
    }

    /**
     * Check the entered password, notify the listener of the result and close the dialog.
     * On a wrong password the password request is shown again.
     */
    private void checkPasswordAndFinish()
    {
        // Get the password from the edittext field and compare it to the saved password.
        String password = mPasswordText.getText().toString();
        // A PasswordText field compares plain text, and a Password field compares the hash of the
        // input. Any other field type always fails. mPassword must not be null.
        boolean success = (mFieldData.getType() == FieldType.FieldType_PasswordText.value() && mPassword.equals(password)) ||
                (mFieldData.getType() == FieldType.FieldType_Password.value() && mPassword.equals(PasswordHelper.getPasswordHash(password)));
        // Notify the activity on the modal dialog result
        if (mListener != null)
        {
            if (success)
                mListener.onPasswordDialogResult(mActivity, success);
            else
            {
                // On failure, a new password request opens with the same arguments after false is
                // reported. This retry only happens when a listener is set; without one the dialog
                // simply closes.
                mListener.onPasswordDialogResult(mActivity, false);
                PasswordHelper.requestChangePassword(mActivity, mInputType, mFieldData, mPassword);
                Toaster.ShowLong(mActivity, mActivity.getString(R.string.wrong_password));
            }
        }

        // The dialog is dismissed in every case; a retry is a separate dialog.
        dismiss();
    }


    /**
     * Set the modal dialog results listener.
     *
     * @param listener The modal dialog results listener.
     */
    public void setOnPasswordDialogResultListener(
            OnPasswordDialogResultListener listener)
    {
        mListener = listener;
    }
}
