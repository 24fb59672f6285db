/*
 * Holds an encrypted PIN block together with its format name and additional input, fixed once by
 * the constructor.
 */
package com.solralio.payment_sdk;

/**
 PIN block information
*/
public final class CardholderPin {
    /** PIN block */
    final EncryptedData mEncPinBlock;

    /** PIN format */
    final String mPinFormat;

    /** Additional data */
    final String mAdditionalInput;
    /**
     * Stores the three references without null checks, so any of them may be null.
     */
    public CardholderPin(EncryptedData encPinBlock,
                            String pinFormat,
                            String additionalInput) {
        this.mEncPinBlock = encPinBlock;
        this.mPinFormat = pinFormat;
        this.mAdditionalInput = additionalInput;
    }

    public String getAdditionalInput() {
        return mAdditionalInput;
    }

    public EncryptedData getEncPinBlock() {
        return mEncPinBlock;
    }

    public String getPinFormat() {
        return mPinFormat;
    }

    @Override
    public String toString() {
        // Prints every field, including the encrypted block through its own toString, so logging
        // this object writes that text as well.
        return "CardholderPin{" +
                "mEncPinBlock=" + mEncPinBlock +
                "," + "mPinFormat=" + mPinFormat +
                "," + "mAdditionalInput=" + mAdditionalInput +
                "}";
    }

}
