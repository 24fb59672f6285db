package com.belvinia.ipos.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Instances are not for concurrent use, because every conversion may change the shared format's
 * symbols.
 */
public final class CurrencyConverter {

  private final DecimalFormat format;
  private final DecimalFormatSymbols formatSymbols;

  /**
   * Currency converter.
   * <p>Converts the amounts in a way that in different languages the format would look the same.
   * <br>Example converstions:
   * <ul>
   * <li>10 -&gt; "0,10"</li>
   * <li>100 -&gt; "1,00"</li>
   * <li>1234 -&gt; "12,34"</li>
   * <li>123456 -&gt; "1 234,56"</li>
   * </ul></p>
   */
  public CurrencyConverter() {
    format = (DecimalFormat) NumberFormat.getCurrencyInstance();
    format.applyPattern("#,##0.00 \u00a4;-#,##0.00 \u00a4");

    // getDecimalFormatSymbols returns a copy. The separators set below take effect only when
    // getFormatter applies formatSymbols to the format.
    formatSymbols = format.getDecimalFormatSymbols();
    // The pattern contains the currency sign, so the monetary separator is the one used for
    // decimals.
    formatSymbols.setMonetaryDecimalSeparator(',');
    formatSymbols.setGroupingSeparator(' ');
  }

  /**
   * Convert amount to a format {@code #,##0.00 / -#,##0.00} without a currency symbol.
   * <p>Example convertions:
   * <ul>
   * <li>10 -&gt; "0,10"</li>
   * <li>100 -&gt; "1,00"</li>
   * <li>1234 -&gt; "12,34"</li>
   * <li>123456 -&gt; "1 234,56"</li>
   * </ul>
   * <br>This is a shorthand for {@link #convert(long, String)}</p>
   *
   * @param amount amount value in cents
   * @return formatted amount string
   */
  public String convert(long amount) {
    return convert(amount, null);
  }

  /**
   * Converts the passed amount in cents to a currency format with two decimal places.
   * <p>Example convertions for <code>currencySymbol:="€"</code>:
   * <ul>
   * <li>10 -&gt; "0,10 €"</li>
   * <li>100 -&gt; "1,00 €"</li>
   * <li>1234 -&gt; "12,34 €"</li>
   * <li>123456 -&gt; "1 234,56 €"</li>
   * </ul>
   * Example convertions for <code>currencySymbol:=null</code>:
   * <ul>
   * <li>10 -&gt; "0,10"</li>
   * <li>100 -&gt; "1,00"</li>
   * <li>1234 -&gt; "12,34"</li>
   * <li>123456 -&gt; "1 234,56"</li>
   * </ul></p>
   *
   * @param amount         Amount in cents without any decimal point.
   * @param currencySymbol Currency symbol or null. If null then no symbol will be added.
   * @return Formatted amount string with symbol if entered.
   */
  public String convert(long amount, String currencySymbol) {
    // Division by 100 at scale 2 is exact for any long, e.g. 123456 gives 1234.56, formatted as "1
    // 234,56".
    BigDecimal value = new BigDecimal(amount)
            .divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
    double unboxed = value.doubleValue();
    DecimalFormat currencyFormat = getFormatter(currencySymbol);

    String formatted = currencyFormat.format(unboxed);
    // With no symbol the pattern leaves a trailing space, e.g. "1,00 ", which trim removes.
    return formatted.trim();
  }

  /**
   * Get the {@link #format} base formatter.
   *
   * @param newCurrencySymbol currency symbol to be used; null means no symbol
   * @return {@link #format} base formatter using the given currency symbol
   */
  private @NonNull
  DecimalFormat getFormatter(@Nullable String newCurrencySymbol) {
    String currencySymbol = formatSymbols.getCurrencySymbol();
    // The first call always applies the symbols, because the copy still holds the locale's own
    // currency symbol. A null symbol is stored as an empty string.
    if (!currencySymbol.equals(newCurrencySymbol)) {
      // if currency symbol has changed, apply the change
      formatSymbols.setCurrencySymbol((newCurrencySymbol == null) ? "" : newCurrencySymbol);
      format.setDecimalFormatSymbols(formatSymbols);
    }
    return format;
  }
}
