/*
 * Base dialog fragment that puts a subclass-built record view inside a shared frame layout, adds
 * OK and Cancel buttons and forwards hardware keys to the activity. A caller sets the record,
 * validator and title through the setters before the dialog is created. onCreateDialog then calls
 * createContentView, which must assign the view field, because the buttons are found through that
 * view. Cancel always dismisses. OK dismisses only when the validator accepts the object the view
 * currently holds. onResume sizes the window each time the fragment resumes.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.solralio.payment_sdk.R;

public abstract class AbstractRecordDialogFragment<T extends MultiRecordDataObject, V extends DataObjectView<T>> extends DialogFragment {
	
	//region Members
	protected T record;
	/**
	 * Must be assigned by createContentView; onCreateDialog and getRecord dereference it with no
	 * null check.
	 */
	protected V view;	
	/**
	 * Must be set before OK is pressed, since onOkClick calls it directly.
	 */
	protected RecordValidator validator;
	protected TextView titleView;
	protected Button okButton, cancelButton;
	private String title;	

	//endregion
	
	//region protected properties
	protected T getRecord() {
		// Returns what the view holds, not the record field, so a subclass that gives the view a
		// different object gets that object validated.
		return (T) view.getDataObject();
	}
	///endregion
	
	//region Public methods

	public void dispatchKeyEvents(KeyEvent[] events) {
		// getDialog is null before the dialog is created or after it is gone, and then the events
		// are dropped.
		final Dialog dialog = getDialog();
		if (dialog != null) {
			for (KeyEvent key : events) {
				dialog.dispatchKeyEvent(key);
			}
		}
	}
	
	public void setRecord(T value) {
		record = value;
	}
	
	///endregion

	//region Abstract Methods	
	protected abstract View createContentView();
	//endregion

	//region Public Methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with the record, validator and title set through setters, across
		// configuration changes, because none of them are written to the bundle.
		setRetainInstance(true);
	}

	@SuppressLint("RestrictedApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View contentView = getActivity().getLayoutInflater().inflate(com.belvinia.chdcondataprovider.R.layout.section_dialog_frame, null, false);
		FrameLayout frameLayout = (FrameLayout) contentView.findViewById(com.belvinia.chdcondataprovider.R.id.prg_sect_dialog_frame);

		// createContentView runs here, so view is set before the button lookups below need it.
		frameLayout.addView(createContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
		frameLayout.invalidate();

		//creates HW-Keys listener
		final AbstractRecordDialogFragment self = this;		
		final Dialog result = super.onCreateDialog(savedInstanceState);
		// Routes every key the dialog receives through onKeyDown, which forwards it to the
		// activity.
		result.setOnKeyListener((dialog, keyCode, event) -> self.onKeyDown(dialog,keyCode,event));
		result.setCanceledOnTouchOutside(false);
		// Window features must be requested before setContentView, so this call has to come first.
		result.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		result.setContentView(contentView);
		// Together with the outside-touch setting, this leaves Cancel and an accepted OK as the
		// only ways to close the dialog from the UI.
		result.setCancelable(false);
		// The dialog can only be searched once its content is set; if setTitle was never called,
		// title is null here.
		titleView = result.findViewById(R.id.add);
		titleView.setText(title);
		// getRootView climbs to the top of the hierarchy the record view was added to, which also
		// contains the frame's buttons.
		cancelButton = view.getRootView().findViewById(com.belvinia.chdcondataprovider.R.id.btn_cancel);
		cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Uses the dark primary colour while focused and the normal primary colour
				// otherwise, which marks the focused button during key navigation.
				int resid = b ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
				view.setBackgroundColor(getResources().getColor(resid));
			}
		});
		cancelButton.setOnClickListener(v -> self.onCancelClick(v));

		okButton = view.getRootView().findViewById(com.belvinia.chdcondataprovider.R.id.btn_ok);
		okButton.setOnFocusChangeListener((view, b) ->
				self.onOkFocusChange(view, b));
		okButton.setOnClickListener(v -> self.onOkClick(v));

		// The window flags are adjusted only once the dialog is showing, through configureWindow.
		result.setOnShowListener(dialog -> AbstractRecordDialogFragment.configureWindow(result, dialog));

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();		
		int width = getResources().getDimensionPixelSize(com.belvinia.chdcondataprovider.R.dimen.prg_normal_edit_dialog_width);

		int screen_width = getActivity().getResources().getDisplayMetrics().widthPixels;
		// Example: with a 600 px dimension on a 480 px wide screen the dialog fills the width; on
		// a 1080 px screen it stays 600 px wide.
		if(screen_width < width)
			width = ViewGroup.LayoutParams.MATCH_PARENT;

		getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void setValidator(RecordValidator value) {
		validator = value;
	}

	public void setTitle(String value) {
		title = value;
	}
	
	//endregion


	//region Private methods
	private boolean onKeyDown(DialogInterface dialog,
									  int keyCode, KeyEvent event) {
		// Returning false means the listener does not consume the key, so the dialog still handles
		// it after the activity has seen it.
		getActivity().dispatchKeyEvent(event);
		return false;
	}

	private static void configureWindow(Dialog dialog, DialogInterface tmp_dialog) {
		// Clearing these flags lets the dialog window take focus and work with the input method;
		// the keyboard then starts hidden and resizes the window when shown.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void onCancelClick(View v) {
		dismiss();
	}

	private void onOkFocusChange(View v, boolean b) {
		int resid = b ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
		v.setBackgroundColor(getResources().getColor(resid));
	}

	private void onOkClick(View v) {
		// A false result leaves the dialog open so the user can correct the form.
		if (validator.validate(getRecord())) {
			dismiss();
		}
	}

	//endregion

	//region Nested type: RecordValidator
	public interface RecordValidator {
		public boolean validate(MultiRecordDataObject record);
	}
	//endregion	
}
