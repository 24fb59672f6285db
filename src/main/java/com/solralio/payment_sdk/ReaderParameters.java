package com.solralio.payment_sdk;

import java.util.ArrayList;

/**
 * Class describing the parameters for the card reader.
 */
final public class ReaderParameters {
    /**
     * Message for the card reader.
     */
    final String mMessage;
    /**
     * List of the presentation methods to listen for.
     */
    final ArrayList<PresentationMethod> mPresentationMethodNames;
    /**
     * AIDs which will be accepted when detected.
     */
    final ArrayList<String> mAidList;
    /**
     * Whether this is a background payment.
     */
    final boolean mIsBackground;
    /**
     * Token parameters list, kept by reference like the other lists.
     */
    final ArrayList<TokenParameters> mTokenParameters;

    /**
     * Stores the arguments unchanged, with no null checks and no copies. The lists stay shared
     * with the caller, so later changes to them show through the getters.
     */
    public ReaderParameters(String message, ArrayList<PresentationMethod> presentationMethodNames, ArrayList<String> aidList, boolean isBackground, ArrayList<TokenParameters> tokenParameters) {
        mMessage = message;
        mPresentationMethodNames = presentationMethodNames;
        mAidList = aidList;
        mIsBackground = isBackground;
        mTokenParameters = tokenParameters;
    }
    /**
     * Returns the stored list itself; changes made by the caller alter this object.
     */
    public ArrayList<String> getAidList() {
        return this.mAidList;
    }
    public boolean getIsBackground() {
        return this.mIsBackground;
    }
    public String getMessage() {
        return this.mMessage;
    }
    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<PresentationMethod> getPresentationMethodNames() {
        return this.mPresentationMethodNames;
    }
    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<TokenParameters> getTokenParameters() {
        return this.mTokenParameters;
    }
    @Override
    public String toString() {
        // Null fields print as "null"; list fields use ArrayList's toString.
        return "ReaderParameters{" +
                "mMessage=" + mMessage +
                ",mPresentationMethodNames=" + mPresentationMethodNames +
                ",mAidList=" + mAidList +
                ",mIsBackground=" + mIsBackground +
                ",mTokenParameters=" + mTokenParameters +
                "}";
    }
}
