/*
 * Dialog that asks for a password and checks it against an expected value whose form depends on
 * the field type: plain text is compared directly, and a hashed field is compared with the hash of
 * the input. The confirm button, or Enter/Done on the keyboard, runs checkPassword. Cancel reports
 * failure. Either way the listener gets a boolean result and the dialog closes. On a mismatch with
 * a listener present, it also calls PasswordHelper.requestChangePassword and shows a
 * wrong-password toast.
 */
package dialogs;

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

public class PasswordEntryDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private final String tag = this.getClass().getSimpleName();
    private Activity activity;
    private EditText editText;
    private PasswordEntryListener listener;
    private int inputType;
    private FieldData fieldData;
    /**
     * Holds plain text or a hash, depending on the field's type.
     */
    private String expectedPassword;

    public PasswordEntryDialog(Activity activity, int inputType,
                               FieldData fieldData, String expectedPassword) {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        this.inputType = inputType;
        this.fieldData = fieldData;
        this.expectedPassword = expectedPassword;
    }

    public void setListener(PasswordEntryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Only the two button ids are handled; other views fall through and do nothing.
        switch (view.getId()) {
            case R.id.dialog_password_confirm_button:
                checkPassword();
                break;
            case R.id.dialog_password_cancel_button:
                if (listener != null) {
                    listener.onPasswordDialogResult(activity, false);
                }
                dismiss();
                break;
        }
    }

    private void checkPassword() {
        String userInput = editText.getText().toString();
        boolean matches = false;

        // Example: with a PasswordText field and expected "abc", input "abc" matches; with a
        // Password field, expected must equal getPasswordHash of the input; any other field type
        // never matches.
        if ((fieldData.getType() == FieldType.FieldType_PasswordText.value()
                && expectedPassword.equals(userInput))
                || (fieldData.getType() == FieldType.FieldType_Password.value()
                && expectedPassword.equals(PasswordHelper.getPasswordHash(userInput)))) {
            matches = true;
        }

        // The wrong-password toast and change request both sit inside this check, so without a
        // listener a mismatch only closes the dialog.
        if (listener != null) {
            if (matches) {
                listener.onPasswordDialogResult(activity, true);
            } else {
                listener.onPasswordDialogResult(activity, false);
                // Receives the same input type, field and expected value this dialog was built
                // with.
                PasswordHelper.requestChangePassword(activity, inputType, fieldData, expectedPassword);
                Toaster.ShowLong(activity, activity.getString(R.string.wrong_password));
            }
        }
        // Closes after every attempt, right or wrong.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null static message from Section takes precedence over the formatted resource
        // title.
        String title = Section.passwordMsg;
        if (title == null) {
            // Formats the generic title with an empty argument when no message is set.
            title = String.format(activity.getResources().getString(R.string.dialog_title_enter_password),
                    "");
        }

        setTitle(title);

        setContentView(R.layout.dialog_password);
        Button confirmButton = findViewById(R.id.dialog_password_confirm_button);
        Button cancelButton = findViewById(R.id.dialog_password_cancel_button);
        editText = findViewById(R.id.dialog_password_edittext);
        // Zero keeps the input type from the layout.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }

        confirmButton.setOnClickListener(this);
        confirmButton.setContentDescription(activity.getResources()
                .getString(R.string.btn_ok));

        cancelButton.setOnClickListener(this);
        cancelButton.setContentDescription(activity.getResources()
                .getString(R.string.btn_cancel));

        editText.setOnEditorActionListener(this);
        editText.setContentDescription("passwordText");
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        Log.d(tag, "Editor action: " + String.valueOf(actionId));

        // Hardware Enter arrives as IME_NULL and the keyboard's Done key as IME_ACTION_DONE; both
        // submit.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            checkPassword();
            // Consumes the action so the editor does not also handle it.
            return true;
        }

        return false;
    }

    public interface PasswordEntryListener {
        void onPasswordDialogResult(Activity activity, boolean success);
    }
}
