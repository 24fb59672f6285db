/*
 * Publishes the R.id values of those screens as public int constants under the same names. Code in
 * this package can then name a view through ViewIds without reaching into R. Each constant holds
 * exactly the value of the R.id field it copies.
 */
package app.pos;

/**
 * View ids of the point-of-sale screens (layouts First, Second, Third).
 */
public final class ViewIds {
    /**
     * The application id and name texts and the toolbar.
     */
    public static final int appIdText = R.id.appIdText;
    public static final int appNameText = R.id.appNameText;
    public static final int toolbar = R.id.toolbar;
    public static final int backButton = R.id.backButton;
    /**
     * Twelve digit keys, numbered 1 to 12. The names do not say which symbol each key carries.
     */
    public static final int digitKey1 = R.id.digitKey1;
    public static final int digitKey2 = R.id.digitKey2;
    public static final int digitKey3 = R.id.digitKey3;
    public static final int digitKey4 = R.id.digitKey4;
    public static final int digitKey5 = R.id.digitKey5;
    public static final int digitKey6 = R.id.digitKey6;
    public static final int digitKey7 = R.id.digitKey7;
    public static final int digitKey8 = R.id.digitKey8;
    public static final int digitKey9 = R.id.digitKey9;
    public static final int digitKey10 = R.id.digitKey10;
    public static final int digitKey11 = R.id.digitKey11;
    public static final int digitKey12 = R.id.digitKey12;
    /**
     * Keys that clear, delete one character and submit the keyed entry.
     */
    public static final int clearKey = R.id.clearKey;
    public static final int backspaceKey = R.id.backspaceKey;
    public static final int enterKey = R.id.enterKey;
    /**
     * Each input layout is followed by the id of the field it holds.
     */
    public static final int extraAmountLayout = R.id.extraAmountLayout;
    public static final int extraAmountField = R.id.extraAmountField;
    public static final int firstInputLayout = R.id.firstInputLayout;
    public static final int firstInputField = R.id.firstInputField;
    public static final int secondInputLayout = R.id.secondInputLayout;
    public static final int secondInputField = R.id.secondInputField;
    /**
     * Buttons that confirm or cancel the entered data.
     */
    public static final int confirmButton = R.id.confirmButton;
    public static final int cancelButton = R.id.cancelButton;
    /**
     * Progress group, amount texts, status text and title, followed by the progress view and total
     * amount.
     */
    public static final int progressLayout = R.id.progressLayout;
    public static final int amountText = R.id.amountText;
    public static final int extraAmountText = R.id.extraAmountText;
    public static final int statusText = R.id.statusText;
    public static final int titleText = R.id.titleText;
    public static final int transactionProgress = R.id.transactionProgress;
    public static final int totalAmountText = R.id.totalAmountText;
}
