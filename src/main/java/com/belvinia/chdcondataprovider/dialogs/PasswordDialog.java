package com.belvinia.chdcondataprovider.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.common.helpers.PasswordHelper;
import com.belvinia.chdcondataprovider.data.Objects.PasswordType;

/**
 * Dialog for setting a new password.
 * 
 * The entered password is stored for the set Password Type. If the mListener is set, the listener
 * callback is called with the result after the password was set or the dialog was cancelled.
 */
public class PasswordDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener, DialogInterface.OnDismissListener
{
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * The password type to set.
	 */
	private PasswordType mPasswordType;
	
	public interface OnPasswordDialogResultListener
	{
		/**
		 * Listener for the modal dialog result.
		 * 
		 * @param context The current context processing the dialog result.
		 * @param success True if the password was set.
		 */
		void onPasswordDialogResult(Activity context, boolean success);
	}
	
	private Activity mActivity;
	private EditText mPasswordText;
	private int mInputType; // Edit text input type
	private OnPasswordDialogResultListener mListener;
	
	/**
	 * Default class constructor.
	 * 
	 * @param activity The previous activity.
	 * @param inputType  Input type of password view.
	 */
	public PasswordDialog(Activity activity, int inputType)
	{
		super(new ContextThemeWrapper(activity, R.style.Theme_Dialog));
		
		mActivity = activity;
		mInputType = inputType;
	}

	/**
	 * Set the password type and the matching dialog title.
	 * 
	 * @param passwordType The password type to set.
	 */
	public void setPasswordType(PasswordType passwordType)
	{
		mPasswordType = passwordType;
		// Must be called before confirm, because setPasswordAndFinish stores the password under
		// mPasswordType.
		setTitle(String.format(mActivity.getResources().getString(R.string.dialog_title_enter_password), mPasswordType.asString()));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_password);
		
		Button btnConfirm = findViewById(R.id.dialog_password_confirm_button);
		Button btnCancel = findViewById(R.id.dialog_password_cancel_button);
        mPasswordText = findViewById(R.id.dialog_password_edittext);
        // Zero keeps the input type defined in the layout.
        if (mInputType != 0)
        	mPasswordText.setInputType(mInputType);

        btnConfirm.setOnClickListener(this);
        btnConfirm.setContentDescription(mActivity.getResources().getString(R.string.btn_ok));
        btnCancel.setOnClickListener(this);
        btnCancel.setContentDescription(mActivity.getResources().getString(R.string.btn_cancel));
        mPasswordText.setOnEditorActionListener(this);
        mPasswordText.setContentDescription("passwordText");
        // A dialog has a single dismiss listener, so any listener set before onCreate is replaced
        // here.
        setOnDismissListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
        {
			case R.id.dialog_password_confirm_button:
				setPasswordAndFinish();
				break;
				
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
		// action.
		if(actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE)
		{
			setPasswordAndFinish();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Store the entered password, notify the listener and close the dialog.
	 */
	private void setPasswordAndFinish()
	{
		// Get the password from the edittext field and save it as a preference
		String password = mPasswordText.getText().toString();
		// The input is stored as entered, with no length or empty check.
		PasswordHelper.setPassword(mActivity, mPasswordType, password);
		
		// Notify the activity on the modal dialog result
		if (mListener != null)
		{
			// Reported as true whenever setPassword returns, with no check on the value.
			mListener.onPasswordDialogResult(mActivity, true);
		}

		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Clears the entered password so that a reused dialog opens empty.
		mPasswordText.setText("");
	}
	
	/**
	 * Set the modal dialog results listener.
	 * 
	 * @param listener The modal dialog results listener.
	 */
	public void setOnPasswordDialogResultListener(OnPasswordDialogResultListener listener)
	{
		mListener = listener;
	}
}
