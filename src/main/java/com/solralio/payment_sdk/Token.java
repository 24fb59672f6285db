package com.solralio.payment_sdk;

import java.util.HashMap;

/**
 * A token with its scheme, scope, type, expiry and additional data.
 */
final public class Token {

    /** Organization scope */
    public static final String ORGANIZATION_SCOPE = "Organization";
    /** Venue scope */
    public static final String VENUE_SCOPE = "Venue";
    /** Merchant scope */
    public static final String MERCHANT_SCOPE = "Merchant";

    /**
     * Fields are final and package-private. There is no equals or hashCode, so two Tokens with
     * equal fields still compare unequal.
     */
    final String mValue;
    final String mScheme;
    final String mScope;
    final TokenType mTokenType;
    final String mExpiry;
    final HashMap<String,String> mData;
    final boolean mIsCreated;

    /**
     * Construct a new Token
     * @param value
     * @param scheme
     * @param scope
     * @param tokenType
     * @param expiry
     * @param data
     * @param isCreated
     */
    public Token(
            String value,
            String scheme,
            String scope,
            TokenType tokenType,
            String expiry,
            HashMap<String,String> data,
            boolean isCreated
            )
    {
        this.mValue = value;
        this.mScheme = scheme;
        // Any string is accepted as scope. The three scope constants are not enforced, and no
        // argument is checked for null.
        this.mScope = scope;
        this.mTokenType = tokenType;
        this.mExpiry = expiry;
        // The map is stored by reference, not copied, and getData returns that same map. Changes
        // the caller later makes to it show up in this token, and changes made through getData
        // reach the caller's map.
        this.mData = data;
        this.mIsCreated = isCreated;
    }

    /**
     * Additional information about token
     * @return map of key-value data
     */
    public HashMap<String,String> getData() {
        return mData;
    }

    /**
     * Token expiry date
     * @return token expiration date
     */
    public String getExpiry() {
        return mExpiry;
    }

    /**
     * Flag indicating if the token has been created
     * @return true if the token has been created
     */
    public boolean getIsCreated() {
        return mIsCreated;
    }

    /**
     * Token scheme.
     * @return token scheme
     */
    public String getScheme() {
        return mScheme;
    }

    /**
     * Token scope.
     * See predefined values:
     * {@link #ORGANIZATION_SCOPE}, {@link #VENUE_SCOPE}, {@link #MERCHANT_SCOPE}
     * @return scope
     */
    public String getScope() {
        return mScope;
    }

    /**
     * Token type.
     * @return token type
     */
    public TokenType getTokenType() {
        return mTokenType;
    }

    /**
     * Token value.
     * @return token value
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Prints every field, including the token value and the whole data map, so logging a Token
     * writes them in full.
     */
    public String toString() {
        return "Token{" +
            "mValue=" + mValue + "," +
            "mScheme=" + mScheme + "," +
            "mScope=" + mScope + "," +
            "mTokenType=" + mTokenType + "," +
            "mExpiry=" + mExpiry + "," +
            "mData=" + mData + "," +
            "mIsCreated=" + mIsCreated +
        "}";
    }
}
