/*
 * Holds the presentation details of one payment: whether the card and the merchant were present,
 * the cardholder verification method, the entry mode, the account type, the fallback code, whether
 * the PIN was bypassed, and a metadata string. The constructor copies each argument into a final
 * field unchanged, and the getters return those same values. Fields cannot be reassigned after
 * construction, but nothing is checked, so any field may be null, including the two Boolean flags.
 */
package com.solralio.payment_sdk;

public final class HostPaymentContext {
    /**
     * Fields are package-private, so code in this package can read them without the getters. The
     * wrapper Boolean lets the value be absent (null) rather than forced to false.
     */
    final Boolean mCardPresent;
    final MerchantPresent mMerchantPresent;
    final CmvAuthenticationMethod mAuthenticationMethod;
    final PresentationMethod mEntryMode;
    final AccountType mAccountType;
    final FallbackCode mFallbackCode;
    final Boolean mPinBypassed;
    final String mMetadata;

    public HostPaymentContext(
            Boolean cardPresent,
            MerchantPresent merchantPresent,
            CmvAuthenticationMethod authenticationMethod,
            PresentationMethod entryMode,
            AccountType accountType,
            FallbackCode fallbackCode,
            Boolean pinBypassed,
            String metadata) {
        this.mCardPresent = cardPresent;
        this.mMerchantPresent = merchantPresent;
        this.mAuthenticationMethod = authenticationMethod;
        this.mEntryMode = entryMode;
        this.mAccountType = accountType;
        this.mFallbackCode = fallbackCode;
        this.mPinBypassed = pinBypassed;
        this.mMetadata = metadata;
    }

    public AccountType getAccountType() {
        return mAccountType;
    }

    public CmvAuthenticationMethod getAuthenticationMethod() {
        return mAuthenticationMethod;
    }

    public Boolean getCardPresent() {
        return mCardPresent;
    }

    public PresentationMethod getEntryMode() {
        return mEntryMode;
    }

    public FallbackCode getFallbackCode() {
        return mFallbackCode;
    }

    public MerchantPresent getMerchantPresent() {
        return mMerchantPresent;
    }

    public String getMetadata() {
        return mMetadata;
    }

    public Boolean getPinBypassed() {
        return mPinBypassed;
    }

    @Override
    public String toString() {
        // Concatenation turns a null field into the text "null" instead of throwing. The labels
        // printed are the field names, not the getter names.
        return "HostPaymentContext{" +
                "mCardPresent=" + mCardPresent +
                "," + "mMerchantPresent=" + mMerchantPresent +
                "," + "mAuthenticationMethod=" + mAuthenticationMethod +
                "," + "mEntryMode=" + mEntryMode +
                "," + "mAccountType=" + mAccountType +
                "," + "mFallbackCode=" + mFallbackCode +
                "," + "mPinBypassed=" + mPinBypassed +
                "," + "mMetadata=" + mMetadata +
                "}";
    }
}
