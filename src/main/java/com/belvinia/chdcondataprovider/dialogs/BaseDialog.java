package com.belvinia.chdcondataprovider.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;

/**
 * Generic class for managing data input dialogs.
 * 
 * @param <T> The type of the data object (any model).
 * @param <V> The type of the form view (the control).
 */
abstract public class BaseDialog<T extends MultiRecordDataObject, V extends DataObjectView<T>> extends DialogFragment
{
	protected BaseDialog.DialogListener mListener;
	protected Button mOkBtn;
	protected Button mCancelBtn;
	private String mTitle;
	protected T mDataObject;
	protected V mForm;

	protected TextView mTextViewTitle;
	
	@Override
    public void onResume()
    {
        super.onResume();
        Resources res = getResources();
        int width = res.getDimensionPixelSize(R.dimen.prg_normal_edit_dialog_width);

        // Override parameters
        int requestWidth = width;
        // On a display narrower than the configured width, the dialog fills the width instead of
        // overflowing.
        if (getActivity().getResources().getDisplayMetrics().widthPixels < width)
        {
            requestWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        getDialog().getWindow().setLayout(requestWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

	public interface DialogListener
	{
		/**
		 * Update the record in the provider by the data object that was adapted from the dialog.
		 * 
		 * @param dataObject The adapter data object of the dialog.
		 * @return Boolean indicating if the update was successful.
		 */
		boolean updateRecordInProvider(MultiRecordDataObject dataObject);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance is retained across configuration changes. The listener, title and
		// data object are set through setters, not arguments, and survive only this way.
		setRetainInstance(true);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogframe = inflater.inflate(R.layout.section_dialog_frame, null, false);

		FrameLayout frame = dialogframe.findViewById(R.id.prg_sect_dialog_frame);
		// createFormView() must assign mForm, because the OK and Cancel buttons below are looked
		// up through mForm.
		frame.addView(createFormView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		frame.invalidate();

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The activity sees every key first. Returning false still lets the dialog handle the
		// event.
		dialog.setOnKeyListener((dialog1, keyCode, event) -> {
			// Forward the key event to the hosting activity
			getActivity().dispatchKeyEvent(event);
			return false;
		});
		dialog.setCanceledOnTouchOutside(false);
		// requestFeature must come before setContentView, because Android throws once content has
		// been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogframe);
		dialog.setCancelable(false);
		mTextViewTitle = dialog.findViewById(R.id.add);
		mTextViewTitle.setText(mTitle);

		mCancelBtn = mForm.getRootView().findViewById(R.id.btn_cancel);
		mCancelBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				int resNum = (b ?
						R.color.design_default_color_primary_dark :
						R.color.design_default_color_primary);

				view.setBackgroundColor(getResources().getColor(resNum));
			}
		});

		mCancelBtn.setOnClickListener(v -> dismiss());

		mOkBtn = mForm.getRootView().findViewById(R.id.btn_ok);
		mOkBtn.setOnFocusChangeListener((view, b) -> {
			int resNum = (b ?
					R.color.design_default_color_primary_dark :
					R.color.design_default_color_primary);

			view.setBackgroundColor(getResources().getColor(resNum));
		});

		mOkBtn.setOnClickListener(v -> {
			// The dialog stays open when the listener reports failure, so the user can correct the
			// input. mListener must be set before OK is pressed.
			if (mListener.updateRecordInProvider(getDataObject()))
				dismiss();
		});

		dialog.setOnShowListener(dialog1 -> {
			// Clearing these flags lets the window take focus and keyboard input. The keyboard
			// still does not open by itself when the dialog appears.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		});

		return dialog;
	}

	abstract protected View createFormView();

	/**
	 * Get the adapter data object from the dialog.
	 * 
	 * @return The data object.
	 */
	protected T getDataObject()
	{
		// This returns the form's object, which need not be mDataObject.
		return mForm.getDataObject();
	}

	/**
	 * Pass all key events received to the controls in the modal dialog.
	 * 
	 * @param keyEvents The pressed keys in a KeyEvent array.
	 */
	public void sendKeyEvents(KeyEvent[] keyEvents)
	{
		Dialog dialog = getDialog();
		// Before the dialog is created or after it is dismissed, the events are dropped.
		if (dialog == null)
			return;

		for (KeyEvent keyEvent : keyEvents)
		{
			dialog.dispatchKeyEvent(keyEvent);
		}
	}
	
	/**
	 * Must be called before the dialog is created, because subclasses read it in createFormView().
	 */
	public void setDataObject(T dataObject)
	{
		mDataObject = dataObject;
	}
	
	/**
	 * Set the updating listener that will manage the OK button click action,
	 * 
	 * @param listener DialogListener that should update the edited record in the provider.
	 */
	public void setDialogListener(BaseDialog.DialogListener listener)
	{
		mListener = listener;
	}

	/**
	 * Set the dialog's title.
	 * 
	 * @param title The title of the dialog.
	 */
	public void setTitle(String title)
	{
		mTitle = title;
	}
}
