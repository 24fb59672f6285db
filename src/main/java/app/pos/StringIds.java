/*
 * Publishes seven R.string values as public int constants under the same names. These are the
 * titles, messages and fallback name that code in this package refers to through StringIds.
 */
package app.pos;

public final class StringIds {
    public static final int fallbackName = R.string.fallbackName;
    public static final int terminalError = R.string.terminalError;
    public static final int inputRequired = R.string.inputRequired;
    public static final int refundTitle = R.string.refundTitle;
    public static final int reversalTitle = R.string.reversalTitle;
    public static final int saleTitle = R.string.saleTitle;
    public static final int transactionStarting = R.string.transactionStarting;
}
