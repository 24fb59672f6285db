/*
 * Shows a dialog sized to 90% of the screen in each dimension for editing a list of EcroEventOut
 * macros held by a MacrosAdapter. The confirm button checks that the adapter has at least
 * MINIMAL_MACRO_COUNT entries and no empty entry, and shows a toast for the first check that
 * fails. When both checks pass, it hands the adapter's events to the optional Listener and
 * dismisses. onCreate builds the views and the adapter, and it must run before
 * onWindowFocusChanged, which uses the layout found there.
 */
package com.belvinia.chdcondataprovider.grid.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.grid.adapters.MacrosAdapter;
import com.belvinia.chdcondataprovider.grid.events.EcroEventOut;

public class DialogEditMacros extends Dialog {

    /**
     * Lower bound checked on confirm, and also the number formatted into the count error message.
     */
    public static final int MINIMAL_MACRO_COUNT = 1;
    private final EcroEventOut[] mEcroEventOuts;

    private MacrosAdapter mMacrosAdapter;
    private LinearLayout mMainLayout;
    private Listener mListener;


    public DialogEditMacros(Context context, EcroEventOut[] ecroEventOuts) {
        super(context);
        mEcroEventOuts = ecroEventOuts;
    }

    /**
     * Scales the window to the display's pixel size, so 1080x1920 gives 972x1728; copyFrom keeps
     * the window's other attributes.
     */
    private void setDialogSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.9f);
        layoutParams.height = (int) (displayMetrics.heightPixels * 0.9f);

        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_macros_editor);

        setDialogSize();

        setCanceledOnTouchOutside(false);

        Button btnConfirm = findViewById(R.id.edit_macro_btn_confirm);
        // The lambda reads mMacrosAdapter only at click time, so assigning it further down is
        // fine. Only a failed check reaches show(); success returns right after dismissing.
        btnConfirm.setOnClickListener(view -> {
            Toast validateToast;
            if (mMacrosAdapter.getItemCount() < MINIMAL_MACRO_COUNT) {
                String errorMsg = String.format(getContext().getString(R.string.error_msg_macro_wrong_fuction_count), MINIMAL_MACRO_COUNT);
                validateToast = Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT);
            } else if (mMacrosAdapter.hasEmptyEcroEventOuts()) {
                validateToast = Toast.makeText(getContext(), getContext().getString(R.string.error_msg_macro_cannot_contain_empty_fuction), Toast.LENGTH_SHORT);
            } else {
                // With no listener set, the edits are dropped but the dialog still closes.
                if (mListener != null) {
                    mListener.onFinish(mMacrosAdapter.getEcroEventOuts());
                }
                dismiss();
                return;
            }
            validateToast.show();
        });

        Button btnCancel = findViewById(R.id.edit_macro_btn_cancel);
        btnCancel.setOnClickListener(view -> dismiss());

        mMacrosAdapter = new MacrosAdapter(mEcroEventOuts);

        Button btnAdd = findViewById(R.id.edit_macro_btn_add);
        btnAdd.setOnClickListener(view -> mMacrosAdapter.add());

        RecyclerView macroList = findViewById(R.id.macros_list);
        macroList.setAdapter(mMacrosAdapter);

        mMainLayout = findViewById(R.id.edit_macro_main);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every window focus change; mMainLayout stays null until onCreate has run.
        mMainLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onFinish(EcroEventOut[] ecroEventOuts);

        void onCancel();
    }
}
