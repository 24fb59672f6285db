/*
 * Keeps one password value per PasswordType in a static in-memory map and runs the dialog flow for
 * changing a password. getPassword and setPassword route each type to a private accessor, and
 * every setter stores the result of getPasswordHash rather than the raw text.
 * requestChangePassword first saves the input type, field data and current password in static
 * fields, which changePasswordDialog and isPasswordStrong read later, so it must come before
 * either of them. After a confirmed change, the clear-text password goes to the listener
 * registered with setOnPasswordChangedListener. removePasswordsFromPrefs uses the same key names
 * in the default SharedPreferences and does not touch the in-memory map.
 */
package com.belvinia.chdcondataprovider.common.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvinia.androidlib.ui.Toaster;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.PasswordType;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

import dialogs.PasswordEntryDialog;

import com.belvinia.androidlib.text.EditTextValidator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import com.belvinia.androidlib.CommonFunctions.Convert;

public class PasswordHelper 
{
	private static final String PREF_KEY_S_MODE_PASSWORD = "S_MODE_PASSWORD";
	private static final String PREF_KEY_Z_MODE_PASSWORD = "Z_MODE_PASSWORD";
	private static final String PREF_KEY_PRG_MODE_PASSWORD = "PRG_MODE_PASSWORD";
	private static final String PREF_KEY_79SECTION_PASSWORD = "79_SECTION_PASSWORDD";

	private static FieldData mFieldData;
	private static int mInputType;
	private static String mPassword;

	/**
	 * Keyed by the PREF_KEY_* strings; holds whatever getPasswordHash returned when each value was
	 * set.
	 */
	private static HashMap<String, String> mPasswordMap = new HashMap<>();

	private static OnPasswordChangeListener mOnPasswordChangedListener;

	public static String calculateSHA1(String text)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] sha1hash;
			// Characters outside Latin-1 cannot be encoded and are replaced during getBytes, so
			// such passwords hash their replaced bytes.
			byte[] bytes = text.getBytes("iso-8859-1");
			md.update(bytes, 0, bytes.length);
			sha1hash = md.digest();
			return Convert.bytesToHexStr(sha1hash);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private static void changePasswordDialog(final Activity activity)
	{
		final EditText passwordText = new EditText(activity);

		passwordText.setInputType(mInputType);
		// Tests the decimal flag bit; when it is set, the key listener accepts both comma and
		// period as the decimal separator.
		if((mInputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) > 0)
			passwordText.setKeyListener(DigitsKeyListener.getInstance("0123456789,."));
		passwordText.setContentDescription("passwordText");
		EditTextValidator passwordLimiter = new EditTextValidator(passwordText, 1, mFieldData.length);

		final AlertDialog passwordDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_Dialog))
				.setTitle(activity.getString(R.string.enter_new_password))
				.setTitle(activity.getString(R.string.enter_new_password))
				.setView(passwordText)
				.setIconAttribute( android.R.attr.alertDialogIcon)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						((ViewGroup) passwordText.getParent()).removeView(passwordText);//so we can re-use it in confirm password dialog

						final String newPassword = passwordText.getText().toString();

						// Empties the shared field so the confirm dialog opens blank instead of
						// showing the first entry.
						passwordText.getText().clear();

						// A weak password ends the flow here with only a toast, and no confirm
						// dialog is shown.
						if(!isPasswordStrong(newPassword, activity))
						{
							Toaster.ShowLong(activity, String.format(activity.getResources().getString(R.string.password_not_strong_enough), Section.MinPasswordLength));
						}
						else
						{
							AlertDialog confirmPasswordDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_Dialog))
									.setTitle(activity.getString(R.string.confirm_new_password))
									.setView(passwordText)
									.setIconAttribute( android.R.attr.alertDialogIcon)
									.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int whichButton)
										{
											// The second entry must match the first exactly; the
											// listener then gets the clear text, not the hash.
											if (passwordText.getText().toString().equals(newPassword))
											{
												mOnPasswordChangedListener.OnPasswordChanged(newPassword);
												Toaster.ShowLong(activity, activity.getResources().getString(R.string.password_changed));
											}
											else
												Toaster.ShowLong(activity, activity.getResources().getString(R.string.passwords_not_matched));
										}
									})
									.setNegativeButton(android.R.string.no, null)
									.create();
							confirmPasswordDialog.show();
							// getButton returns null until the dialog is shown, so content
							// descriptions can only be set after show().
							confirmPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setContentDescription(activity.getResources().getString(R.string.btn_ok));
							confirmPasswordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setContentDescription(activity.getResources().getString(R.string.btn_cancel));
						}
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.create();
		passwordDialog.show();
		passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setContentDescription(activity.getResources().getString(R.string.btn_ok));
		passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setContentDescription(activity.getResources().getString(R.string.btn_cancel));
	}

	/**
	 * Clears memory only; values in SharedPreferences are removed separately by
	 * removePasswordsFromPrefs.
	 */
	public static void clearPasswords()
	{
		mPasswordMap.clear();
	}

	private static String get79SectionPassword(Context context)
	{
		return mPasswordMap.get(PREF_KEY_79SECTION_PASSWORD);
	}

	private static String getPRGModePassword(Context context)
	{
		return mPasswordMap.get(PREF_KEY_PRG_MODE_PASSWORD);
	}

	/**
	 * Returns null for a mapped type that was never set or was cleared, and "" only for a type no
	 * case handles.
	 */
	public static String getPassword(Context context, PasswordType passwordType)
	{
		String password = "";

		switch(passwordType)
		{
			case PasswordType_UI:
			{
				password = get79SectionPassword(context);
				break;
			}
			case PasswordType_S:
			{
				password = getSModePassword(context);
				break;
			}
			case PasswordType_PRG:
			{
				password = getPRGModePassword(context);
				break;
			}
			case PasswordType_Z:
			{
				password = getZModePassword(context);
				break;
			}
			default:
				break;
		}

		return password;
	}

	/**
	 * Empty text, or hashing switched off, returns the input as is, so an empty password stays
	 * empty. Otherwise the result is the last 16 characters of the SHA-1 hex string in upper case.
	 * For example, for a 40-character hex string, substring(24) keeps characters 24 to 39.
	 */
	public static String getPasswordHash(String clearText)
	{
		if(!clearText.isEmpty() && Section.HashPasswords)
		{
			String password = PasswordHelper.calculateSHA1(clearText);
			String shortPassword = password.substring(password.length() - 16);
			return shortPassword.toUpperCase();
		}
		else
			return clearText;
	}

	private static String getSModePassword(Context context)
	{
		return mPasswordMap.get(PREF_KEY_S_MODE_PASSWORD);
	}

	private static String getZModePassword(Context context)
	{
		return mPasswordMap.get(PREF_KEY_Z_MODE_PASSWORD);
	}

	/**
	 * Fields that are not password fields always pass, and an empty value passes too. Otherwise
	 * the length must reach the minimum: with a minimum of 4, "abc" fails and "abcd" passes.
	 */
	private static boolean isPasswordStrong(String password, Context context)
	{
		return mFieldData.getType() != FieldType.FieldType_Password.value() ||
				password.length() == 0 ||
				password.length() >= Section.MinPasswordLength;
	}

	/**
	 * Each key present is removed with its own edit, and apply() writes to disk asynchronously.
	 */
	public static void removePasswordsFromPrefs(Context context)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

		if(sharedPref.contains(PREF_KEY_S_MODE_PASSWORD))
			sharedPref.edit().remove(PREF_KEY_S_MODE_PASSWORD).apply();
		if(sharedPref.contains(PREF_KEY_Z_MODE_PASSWORD))
			sharedPref.edit().remove(PREF_KEY_Z_MODE_PASSWORD).apply();
		if(sharedPref.contains(PREF_KEY_PRG_MODE_PASSWORD))
			sharedPref.edit().remove(PREF_KEY_PRG_MODE_PASSWORD).apply();
		if(sharedPref.contains(PREF_KEY_79SECTION_PASSWORD))
			sharedPref.edit().remove(PREF_KEY_79SECTION_PASSWORD).apply();
	}

	public static void requestChangePassword(final Activity activity, final int inputType, FieldData fieldData, String originalPassword)
	{
		mInputType = inputType;
		mFieldData = fieldData;
		mPassword = originalPassword;

		// An existing password on a password-type field must first be re-entered in
		// PasswordEntryDialog; only an ok result opens the change dialog. An empty password, or a
		// field of another type, goes straight to the change dialog.
		if(!mPassword.isEmpty() && mFieldData.getType() == FieldType.FieldType_Password.value())
		{
			PasswordEntryDialog passwordEntryDialog = new PasswordEntryDialog(activity, mInputType, mFieldData, mPassword);
			passwordEntryDialog.setListener(new PasswordEntryDialog.PasswordEntryListener()
			{
				@Override
				public void onPasswordDialogResult(Activity activity, boolean ok)
				{
					if(ok)
						changePasswordDialog(activity);
				}
			});

			passwordEntryDialog.show();
		}
		else
			changePasswordDialog(activity);
	}

	private static void set79SectPassword(Context context, String password)
	{
		mPasswordMap.put(PREF_KEY_79SECTION_PASSWORD, PasswordHelper.getPasswordHash(password));
	}

	public static void setOnPasswordChangedListener(OnPasswordChangeListener onPasswordChangedListener)
	{
		mOnPasswordChangedListener = onPasswordChangedListener;
	}

	private static void setPRGModePassword(Context context, String password)
	{
		mPasswordMap.put(PREF_KEY_PRG_MODE_PASSWORD, PasswordHelper.getPasswordHash(password));
	}

	/**
	 * Types not listed fall to default and store nothing.
	 */
	public static void setPassword(Context context, PasswordType passwordType, String password)
	{
		switch(passwordType)
		{
			case PasswordType_UI:
			{
				set79SectPassword(context, password);
				break;
			}
			case PasswordType_S:
			{
				setSModePassword(context, password);
				break;
			}
			case PasswordType_PRG:
			{
				setPRGModePassword(context, password);
				break;
			}
			case PasswordType_Z:
			{
				setZModePassword(context, password);
				break;
			}
			default:
				break;
		}
	}

	private static void setSModePassword(Context context, String password)
	{
		mPasswordMap.put(PREF_KEY_S_MODE_PASSWORD, PasswordHelper.getPasswordHash(password));
	}

	private static void setZModePassword(Context context, String password)
	{
		mPasswordMap.put(PREF_KEY_Z_MODE_PASSWORD, PasswordHelper.getPasswordHash(password));
	}

	/**
	 * Called once per successful, matched confirmation, with the new password in clear text.
	 */
	public interface OnPasswordChangeListener
	{
		void OnPasswordChanged(String password);
	}
}
