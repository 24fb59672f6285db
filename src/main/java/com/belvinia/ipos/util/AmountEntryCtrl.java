/*
 * Turns digit-keyboard events into an amount in cents held in totalAmount, and redraws the value
 * view through CurrencyConverter only when the amount changes. The constructor wires the currency
 * label, the amount view, the start button and the keyboard, then keeps the listener. onEnter
 * reports a positive amount through onFinish, while delete or cancel at zero reports onCancel. The
 * static append and delete helpers do the arithmetic and enforce the limits.
 */
package com.belvinia.ipos.util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvinia.ipos.R;
import com.belvinia.ipos.cardpayment.DigitEntryKeyboard;

public class AmountEntryCtrl
        implements DigitEntryKeyboard.IDigitEntryListener {

  /**
   * Cap in cents for the entered total, so the largest shown value is 9 999 999,99.
   */
  public static final int MAX_AMOUNT = 999_999_999;
  public static final int MAX_TIP = 99_999;

  private final CurrencyConverter converter = new CurrencyConverter();
  private final TextView totalAmountView;
  private final IAmountEntryListener listener;

  private long totalAmount;

  public AmountEntryCtrl(@NonNull View mainLayout, @NonNull String transactionCurrency,
                         @NonNull IAmountEntryListener listener) {

    ConstraintLayout amountEntryContainer;
    // mainLayout may itself be the amount_entry container; the keyboard is looked up inside the
    // container, while the other views come from mainLayout.
    if (mainLayout.getId() == R.id.amount_entry_layout) {
      amountEntryContainer = (ConstraintLayout) mainLayout;
    } else {
      amountEntryContainer = mainLayout.findViewById(R.id.amount_entry_layout);
    }
    if (null == amountEntryContainer) {
      throw new NullPointerException("amount_entry.xml layout must be present");
    }

    TextView currencyView = mainLayout.findViewById(R.id.amount_entry_currency);
    currencyView.setText(transactionCurrency);

    totalAmountView = mainLayout.findViewById(R.id.amount_entry_value);
    totalAmountView.setText(converter.convert(0));

    View start = mainLayout.findViewById(R.id.amount_entry_start);
    start.setOnClickListener(view -> onEnter());

    DigitEntryKeyboard keyboard = amountEntryContainer.findViewById(R.id.amount_keyboard);
    keyboard.setListener(this);

    this.listener = listener;
  }

  @Override
  public void onDigitEntered(@NonNull String digits) {
    long oldAmount = totalAmount;
    totalAmount = append(totalAmount, MAX_AMOUNT, digits);
    if (oldAmount != totalAmount) {
      totalAmountView.setText(converter.convert(totalAmount));
    }
  }

  @Override
  public void onDelete() {
    // Deleting at zero cancels entry instead of changing the amount.
    if (totalAmount == 0) {
      listener.onCancel();
      return;
    }
    long oldAmount = totalAmount;
    totalAmount = delete(totalAmount);
    if (oldAmount != totalAmount) {
      totalAmountView.setText(converter.convert(totalAmount));
    }
  }

  @Override
  public void onCancel() {
    // The first cancel clears a non-zero amount; only a cancel at zero reaches the listener.
    if (totalAmount > 0) {
      totalAmount = 0;
      totalAmountView.setText(converter.convert(0));
      return;
    }
    listener.onCancel();
  }

  @Override
  public void onEnter() {
    if (totalAmount > 0) {
      listener.onFinish(totalAmount);
    }
  }

  public static long append(long amount, long maxValue, @NonNull String digitsToAppend) {
    int digits = Integer.parseInt(digitsToAppend);
    // Zeros are appended one at a time so a run of zeros is cut at the limit: 12345678 with "00"
    // gives 123456780, since a second shift would pass 999999999.
    if (digits == 0) {
      // append zeros one by one while the value stays within the limit
      long newAmount = amount;
      for (int i = 0; i < digitsToAppend.length(); i++) {
        long next = newAmount * 10;
        if (next > maxValue) {
          return newAmount;
        }
        newAmount = next;
      }
      return newAmount;
    }

    // A non-zero input is shifted in once and dropped whole if it exceeds maxValue: 123 with "7"
    // gives 1237.
    long newAmount = amount * 10 + digits;
    return (newAmount <= maxValue) ? newAmount : amount;
  }

  public static long delete(long amount) {
    // Removes the last digit, so 1234 becomes 123; zero and negative amounts are returned
    // unchanged.
    return (amount > 0) ? amount / 10 : amount;
  }

  public interface IAmountEntryListener {

    /**
     * When Done has been clicked on entering amount
     *
     * @param amount entered amount value in cents
     */
    void onFinish(long amount);

    /**
     * When entering the amount is canceled
     */
    void onCancel();
  }
}
