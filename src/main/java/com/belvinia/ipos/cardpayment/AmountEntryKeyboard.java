/*
 * Numeric keypad view that builds a whole-number amount one key at a time and shows it in its
 * amount field, formatted with the current currency symbol. Each key press changes inputAmount
 * through append, delete or clear, and then updateUiValues redraws the fields. The cancel and
 * finish keys report to a single listener that every instance shares. An optional extra-amount
 * mode sets a base amount aside, starts the input again from zero, and shows base plus input in a
 * total field the caller supplies, until that mode is cancelled.
 */
package com.belvinia.ipos.cardpayment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinia.ipos.R;
import com.belvinia.ipos.util.CurrencyConverter;

public class AmountEntryKeyboard extends FrameLayout {

    private TextView keyboardText;
    private EditText amountField;
    private CurrencyConverter converter;
    /**
     * The amount being typed, held as the number built from the keys; append keeps it between 0
     * and MAX_AMOUNT.
     */
    private long inputAmount;

    /**
     * Amount set aside in extra-amount mode; it is added to inputAmount only for the total field,
     * and it moves back into inputAmount on cancel.
     */
    private long baseAmount;
    private TextView totalAmountField;
    private boolean extraEntryActive;

    private String currencySymbol = "";

    /**
     * Static, so the last listener set serves every keyboard instance.
     */
    private static IAmountEntryListener listener;

    private static final int MAX_AMOUNT = 999999999;

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
        // Redraws at once so the new symbol shows without waiting for a key press.
        updateUiValues();
    }

    /**
     * Input restarts at zero and the total field first shows the base alone; later key presses
     * refresh it with base plus input.
     */
    public void startExtraAmountEntry(TextView totalAmountField, long baseAmount) {
        this.baseAmount = baseAmount;
        clear();

        amountField.setText(getFormattedAmount());
        keyboardText.setText(R.string.tip_amount);

        this.totalAmountField = totalAmountField;
        totalAmountField.setText(getFormattedAmount(this.baseAmount));

        this.extraEntryActive = true;
    }

    public void cancelExtraAmountEntry() {
        // Moves the base back in as the typed amount, so the keypad again shows the amount it had
        // before extra entry began.
        inputAmount = baseAmount;
        baseAmount = 0;

        amountField.setText(getFormattedAmount());
        keyboardText.setText(R.string.amount);

        this.totalAmountField = null;
        this.extraEntryActive = false;
    }

    public interface IAmountEntryListener {
        void onCancel();
        void onFinish(long amount);
    }

    public AmountEntryKeyboard(Context context) {
        super(context);
        init();
    }

    public AmountEntryKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AmountEntryKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        converter = new CurrencyConverter();
        inflate(getContext(), R.layout.amount_keyboard, this);
        keyboardText = findViewById(R.id.amount_keyboard_text);
        amountField = findViewById(R.id.et_amount);
        extraEntryActive = false;

        OnClickListener digitListener = view -> {
            append(((TextView) view).getText().toString());
            updateUiValues();
        };

        OnClickListener deleteListener = view -> {
            delete();
            updateUiValues();
        };

        OnClickListener cancelListener = view -> {
            // On a non-zero amount the first press only resets it to zero; a press at zero leaves
            // entry through onCancel.
            if (inputAmount > 0) {
                clear();
                updateUiValues();
            } else if (listener != null) {
                listener.onCancel();
            }
        };

        OnClickListener finishListener = view -> {
            // Zero finishes only in extra-amount mode; normal entry needs a positive amount.
            if (listener != null && (inputAmount > 0 || extraEntryActive && inputAmount >= 0)) {
                listener.onFinish(inputAmount);
            }
        };

        findViewById(R.id.amt_key_0).setOnClickListener(digitListener);
        findViewById(R.id.amt_key_00).setOnClickListener(digitListener);
        findViewById(R.id.amt_key_000).setOnClickListener(digitListener);

        findViewById(R.id.amt_key_1).setOnClickListener(digitListener);
        findViewById(R.id.amt_key_2).setOnClickListener(digitListener);
        findViewById(R.id.amt_key_3).setOnClickListener(digitListener);

        findViewById(R.id.amt_key_4).setOnClickListener(digitListener);
        findViewById(R.id.amt_key_5).setOnClickListener(digitListener);
        findViewById(R.id.amt_key_6).setOnClickListener(digitListener);

        findViewById(R.id.amt_key_7).setOnClickListener(digitListener);
        findViewById(R.id.amt_key_8).setOnClickListener(digitListener);
        findViewById(R.id.amt_key_9).setOnClickListener(digitListener);

        findViewById(R.id.amt_key_cancel).setOnClickListener(cancelListener);
        findViewById(R.id.amt_key_delete).setOnClickListener(deleteListener);
        findViewById(R.id.amt_key_finish).setOnClickListener(finishListener);

        // Shows the formatted zero amount before any key is pressed.
        amountField.setText(getFormattedAmount());
    }

    private void updateUiValues() {
        amountField.setText(getFormattedAmount());

        // Set only in extra-amount mode; for example, base 1000 and input 250 show 1250.
        if (totalAmountField != null) {
            totalAmountField.setText(getFormattedAmount(inputAmount + baseAmount));
        }
    }

    private void append(String digits) {
        // Digit keys pass their label, so "0", "00" and "000" all parse to 0 and take the zero
        // branch, which shifts the amount once per character instead of adding to it.
        boolean onlyZeroesAppended = (Integer.parseInt(digits) == 0);

        long newAmount = inputAmount;

        if (onlyZeroesAppended) {
            // zeroes appended, multiply by 10 N times
            for (int i = 0; i < digits.length(); i++) {
                newAmount *= 10;
                // Shifting stops once the value passes the limit; the check below then removes one
                // shifted zero.
                if (newAmount > MAX_AMOUNT) {
                    break;
                }
            }
        } else {
            // digits appended, multiply by 10 and add digits
            newAmount *= 10;
            newAmount += Integer.parseInt(digits);
        }

        // Over the limit, one division undoes the last shift. For example, 123456789 followed by
        // "5" gives 1234567895, which is cut back to 123456789, so the key has no effect; 12345678
        // followed by "00" breaks at 1234567800 and ends at 123456780.
        if (newAmount > MAX_AMOUNT) {
            newAmount /= 10;
        }

        inputAmount = newAmount;
    }

    private void delete() {
        // Integer division drops the last digit, so 1234 becomes 123; pressing delete at zero
        // cancels entry instead.
        if (inputAmount > 0) {
            inputAmount = inputAmount / 10;
        } else if (listener != null) {
            listener.onCancel();
        }
    }

    private String getFormattedAmount() {
        return getFormattedAmount(inputAmount);
    }

    private String getFormattedAmount(long amount) {
        return converter.convert(amount, currencySymbol);
    }

    private void clear() {
        inputAmount = 0;
    }

    public static void setListener(IAmountEntryListener listener) {
        AmountEntryKeyboard.listener = listener;
    }

}
