/*
 * A refund entry screen that collects an extra amount and, when needsSecondInput is set, two more
 * text inputs, then starts TransactionProcessActivity as a refund. Each step shows its own input
 * layout and rebinds the single confirm button. The button's handler checks that the text is
 * non-empty, hides the step and hands the value on. A broadcast receiver registered for the action
 * this screen passes as txn_end_activity closes the screen once the transaction screen ends.
 */
package com.belvinia.ipos.cardpayment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvinia.ipos.Logger;
import com.belvinia.ipos.util.StrUtil;

import app.pos.HomeActivity;
import app.pos.ResIds;
import app.pos.StringIds;
import app.pos.ViewIds;
import util.KeyboardUtil;
import util.RangeInputFilter;

public class RefundActivity extends HomeActivity {


    private static final String TAG = RefundActivity.class.getSimpleName();

    private interface InputCallback {
        void submit(String value);
    }

    private long refundAmount;
    private int extraAmount;
    private String firstInput;
    private String secondInput;
    private boolean needsSecondInput;

    private BroadcastReceiver endReceiver;
    private Button confirmButton;


    private void startTransactionProcess() {
        Intent intent = new Intent(this, TransactionProcessActivity.class);
        intent.putExtra("txn_is_refund", true);
        intent.putExtra("txn_amount", refundAmount);
        // The int extra amount is widened to long because the transaction screen reads it with
        // getLongExtra, and an int extra would read back as the default 0.
        intent.putExtra("txn_amount_extra", (long) extraAmount);
        // This action must match the receiver filter in registerEndReceiver, or the end broadcast
        // would not close this screen.
        intent.putExtra("txn_end_activity", "txn_end_refund");
        startActivity(intent);
    }

    private void promptFirstInput() {
        setupInput(ViewIds.firstInputLayout, ViewIds.firstInputField, this::onFirstInput);
    }

    private void promptSecondInput() {
        setupInput(ViewIds.secondInputLayout, ViewIds.secondInputField, this::onSecondInput);
    }

    private void setupInput(int layoutId, int inputId, InputCallback callback) {
        LinearLayout layout = findViewById(layoutId);
        EditText input = findViewById(inputId);
        // Setting a new click listener replaces the previous step's, so the same button always
        // submits the step shown last.
        confirmButton.setOnClickListener(v ->
                onConfirm(input, layout, callback, v)
        );
        layout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    private void promptExtraAmount() {
        setupInput(ViewIds.extraAmountLayout, ViewIds.extraAmountField, this::onExtraInput);
    }

    private void registerEndReceiver() {
        endReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d(TAG, "onReceive");
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("txn_end_refund");
        // From API 33 a receiver says whether other apps may reach it; the end broadcast is this
        // app's own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(endReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(endReceiver, filter);
    }

    private void onFirstInput(String input) {
        this.firstInput = input;
        promptSecondInput();
    }

    private void onSecondInput(String input) {
        this.secondInput = input;
        startTransactionProcess();
    }

    private void onConfirm(EditText input, LinearLayout layout, InputCallback callback, View v) {
        String value = input.getText().toString();
        // An empty field keeps the step open with a message, and nothing is submitted.
        if (StrUtil.isEmpty(value)) {
            showMessage(getString(StringIds.inputRequired));
            return;
        }
        KeyboardUtil.hideKeyboard(this);
        layout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        callback.submit(value);
    }


    private void onExtraInput(String input) {
        // Integer.parseInt throws NumberFormatException on text that is not a whole number in int
        // range, so this step relies on the field's input filter set in onCreate.
        extraAmount = Integer.parseInt(input);
        if (needsSecondInput) {
            promptFirstInput();
        } else {
            startTransactionProcess();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.ID_FIRST);
        confirmButton = findViewById(ViewIds.confirmButton);
        // With no REFUND_AMOUNT extra the refund amount is 0.
        refundAmount = getIntent().getLongExtra("REFUND_AMOUNT", 0);
        ((EditText) findViewById(ViewIds.extraAmountField))
                .setFilters(new InputFilter[]{
                        new RangeInputFilter(1, 999999)
                });
        registerEndReceiver();
        promptExtraAmount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, and clears the holder's screen callback
        // so no later event reaches a closed transaction screen.
        unregisterReceiver(endReceiver);
        ServiceHolder.getInstance().setCallback(null);
    }
}
