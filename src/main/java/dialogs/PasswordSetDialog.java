/*
 * Dialog that lets the user type a password and stores it through PasswordHelper.setPassword under
 * the current password type. setPasswordType records the type and builds the title from it, and it
 * must be called before submitting. Confirm or Enter/Done submits and reports success; Cancel
 * reports failure. The entry field is emptied whenever the dialog is dismissed, so a reused
 * instance starts blank.
 */
package dialogs;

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

public class PasswordSetDialog extends Dialog implements View.OnClickListener,
        TextView.OnEditorActionListener, DialogInterface.OnDismissListener {

    private final String tag = this.getClass().getSimpleName();
    private Activity activity;
    private EditText editText;
    private PasswordSetListener listener;
    private int inputType;
    /**
     * Passed unchecked to setPassword; stays null unless setPasswordType was called.
     */
    private PasswordType passwordType;

    public PasswordSetDialog(Activity activity, int inputType) {
        super(new ContextThemeWrapper(activity, R.style.Theme_Dialog));
        this.activity = activity;
        this.inputType = inputType;
    }

    public void setListener(PasswordSetListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the password type and updates the dialog title
     *
     * @param passwordType Password type to set
     */
    public void setPasswordType(PasswordType passwordType) {
        this.passwordType = passwordType;
        // Uses the same title resource as the entry dialog, filled with the type's text.
        setTitle(String.format(activity.getResources().getString(
                R.string.dialog_title_enter_password), this.passwordType.asString()));
    }

    @Override
    public void onClick(View view) {

        // Other view ids are ignored.
        switch (view.getId()) {
            case R.id.dialog_password_confirm_button:
                submitPassword();
                break;
            case R.id.dialog_password_cancel_button:
                if (listener != null) {
                    listener.onPasswordDialogResult(activity, false);
                }
                dismiss();
                break;
        }
    }

    private void submitPassword() {
        String userInput = editText.getText().toString();
        // Any input is stored, including an empty string, and the listener is then always told
        // success.
        PasswordHelper.setPassword(activity, passwordType, userInput);
        if (listener != null) {
            listener.onPasswordDialogResult(activity, true);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_password);
        Button confirmButton = findViewById(R.id.dialog_password_confirm_button);
        Button cancelButton = findViewById(R.id.dialog_password_cancel_button);
        editText = findViewById(R.id.dialog_password_edittext);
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

        // The dialog listens to its own dismissal so the field can be cleared.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs after confirm, cancel or any other dismissal, so typed text is not kept for the
        // next show.
        editText.setText(""); // clean password field
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        Log.d(tag, "Editor action: " + String.valueOf(actionId));

        // Enter (IME_NULL) and Done both submit; other actions are left to the editor.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            submitPassword();
            return true;
        }

        return false;
    }

    public interface PasswordSetListener {
        void onPasswordDialogResult(Activity activity, boolean success);
    }
}
