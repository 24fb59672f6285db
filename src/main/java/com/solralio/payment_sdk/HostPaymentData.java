/*
 * Carries the card and billing data for one payment as a set of final fields. These are the
 * billing address parts, the encrypted PIN data with its key serial number, the instrument type
 * and masked card number, an EMV tag map and an eparms string, the card encryption type, and track
 * 2, PAN, expiry and CVV, each beside a matching Ksn string, followed by card brand, card product
 * and order type. The constructor assigns all 23 arguments in parameter order with no validation,
 * and each getter returns its field as stored. The EMV tag map is held by reference, so its
 * contents can still change.
 */
package com.solralio.payment_sdk;

import java.util.HashMap;

public final class HostPaymentData {
    final String mBillingStreet;
    final String mBillingCity;
    final String mBillingCountrySubdivision;
    final String mBillingPostCode;
    final String mBillingCountry;
    /**
     * Paired with mPinKeySerialNumber: the two are set together in the constructor, and nothing
     * here checks that both are present.
     */
    final String mPinEncrytpedData;
    final String mPinKeySerialNumber;
    final InstrumentType mInstrumentType;
    final String mMaskedCardNumber;
    /**
     * Declared as HashMap rather than Map, so callers must pass that concrete type. The final
     * modifier fixes only the reference, not the map's contents.
     */
    final HashMap<String, String> mCardDataEmvTags;
    final String mCardDataEparms;
    final CardEncryptionType mCardDataEncryptionType;
    /**
     * From here down to the CVV, each card-data value has a matching Ksn field right after it. The
     * constructor takes them in the same value-then-Ksn order.
     */
    final String mCardDataTrack2;
    final String mCardDataTrack2Ksn;
    final String mCardDataPan;
    final String mCardDataPanKsn;
    final String mCardDataExpiry;
    final String mCardDataExpiryKsn;
    final String mCardDataCvv;
    final String mCardDataCvvKsn;
    final String mCardBrand;
    final String mCardproduct;
    final OrderType mOrderType;

    /**
     * All but four parameters are Strings. Swapping two adjacent String arguments, for example
     * cardDataPan and cardDataPanKsn, still compiles and silently stores each value in the other's
     * field, so callers must keep this exact order.
     */
    public HostPaymentData(
            String billingStreet,
            String billingCity,
            String billingCountrySubdivision,
            String billingPostCode,
            String billingCountry,
            String pinEncrytpedData,
            String pinKeySerialNumber,
            InstrumentType instrumentType,
            String maskedCardNumber,
            HashMap<String, String> cardDataEmvTags,
            String cardDataEparms,
            CardEncryptionType cardDataEncryptionType,
            String cardDataTrack2,
            String cardDataTrack2Ksn,
            String cardDataPan,
            String cardDataPanKsn,
            String cardDataExpiry,
            String cardDataExpiryKsn,
            String cardDataCvv,
            String cardDataCvvKsn,
            String cardBrand,
            String cardproduct,
            OrderType orderType) {
        this.mBillingStreet = billingStreet;
        this.mBillingCity = billingCity;
        this.mBillingCountrySubdivision = billingCountrySubdivision;
        this.mBillingPostCode = billingPostCode;
        this.mBillingCountry = billingCountry;
        this.mPinEncrytpedData = pinEncrytpedData;
        this.mPinKeySerialNumber = pinKeySerialNumber;
        this.mInstrumentType = instrumentType;
        this.mMaskedCardNumber = maskedCardNumber;
        // Stores the caller's map itself, not a copy, so later changes the caller makes to that
        // map show up through getCardDataEmvTags and toString.
        this.mCardDataEmvTags = cardDataEmvTags;
        this.mCardDataEparms = cardDataEparms;
        this.mCardDataEncryptionType = cardDataEncryptionType;
        this.mCardDataTrack2 = cardDataTrack2;
        this.mCardDataTrack2Ksn = cardDataTrack2Ksn;
        this.mCardDataPan = cardDataPan;
        this.mCardDataPanKsn = cardDataPanKsn;
        this.mCardDataExpiry = cardDataExpiry;
        this.mCardDataExpiryKsn = cardDataExpiryKsn;
        this.mCardDataCvv = cardDataCvv;
        this.mCardDataCvvKsn = cardDataCvvKsn;
        this.mCardBrand = cardBrand;
        this.mCardproduct = cardproduct;
        this.mOrderType = orderType;
    }

    public String getBillingCity() {
        return mBillingCity;
    }

    public String getBillingCountry() {
        return mBillingCountry;
    }

    public String getBillingCountrySubdivision() {
        return mBillingCountrySubdivision;
    }

    public String getBillingPostCode() {
        return mBillingPostCode;
    }

    public String getBillingStreet() {
        return mBillingStreet;
    }

    public String getCardBrand() {
        return mCardBrand;
    }

    public String getCardDataCvv() {
        return mCardDataCvv;
    }

    public String getCardDataCvvKsn() {
        return mCardDataCvvKsn;
    }

    /**
     * Returns the stored map, so a caller that modifies the result also changes this object's EMV
     * tags. A null map passed to the constructor comes back as null.
     */
    public HashMap<String, String> getCardDataEmvTags() {
        return mCardDataEmvTags;
    }

    public CardEncryptionType getCardDataEncryptionType() {
        return mCardDataEncryptionType;
    }

    public String getCardDataEparms() {
        return mCardDataEparms;
    }

    public String getCardDataExpiry() {
        return mCardDataExpiry;
    }

    public String getCardDataExpiryKsn() {
        return mCardDataExpiryKsn;
    }

    public String getCardDataPan() {
        return mCardDataPan;
    }

    public String getCardDataPanKsn() {
        return mCardDataPanKsn;
    }

    public String getCardDataTrack2() {
        return mCardDataTrack2;
    }

    public String getCardDataTrack2Ksn() {
        return mCardDataTrack2Ksn;
    }

    public String getCardproduct() {
        return mCardproduct;
    }

    public InstrumentType getInstrumentType() {
        return mInstrumentType;
    }

    public String getMaskedCardNumber() {
        return mMaskedCardNumber;
    }

    public OrderType getOrderType() {
        return mOrderType;
    }

    public String getPinEncrytpedData() {
        return mPinEncrytpedData;
    }

    public String getPinKeySerialNumber() {
        return mPinKeySerialNumber;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including the card, PIN and CVV values. The map
        // prints through HashMap.toString, whose entry order is not defined, and null fields print
        // as "null".
        return "HostPaymentData{" +
                "mBillingStreet=" + mBillingStreet +
                "," + "mBillingCity=" + mBillingCity +
                "," + "mBillingCountrySubdivision=" + mBillingCountrySubdivision +
                "," + "mBillingPostCode=" + mBillingPostCode +
                "," + "mBillingCountry=" + mBillingCountry +
                "," + "mPinEncrytpedData=" + mPinEncrytpedData +
                "," + "mPinKeySerialNumber=" + mPinKeySerialNumber +
                "," + "mInstrumentType=" + mInstrumentType +
                "," + "mMaskedCardNumber=" + mMaskedCardNumber +
                "," + "mCardDataEmvTags=" + mCardDataEmvTags +
                "," + "mCardDataEparms=" + mCardDataEparms +
                "," + "mCardDataEncryptionType=" + mCardDataEncryptionType +
                "," + "mCardDataTrack2=" + mCardDataTrack2 +
                "," + "mCardDataTrack2Ksn=" + mCardDataTrack2Ksn +
                "," + "mCardDataPan=" + mCardDataPan +
                "," + "mCardDataPanKsn=" + mCardDataPanKsn +
                "," + "mCardDataExpiry=" + mCardDataExpiry +
                "," + "mCardDataExpiryKsn=" + mCardDataExpiryKsn +
                "," + "mCardDataCvv=" + mCardDataCvv +
                "," + "mCardDataCvvKsn=" + mCardDataCvvKsn +
                "," + "mCardBrand=" + mCardBrand +
                "," + "mCardproduct=" + mCardproduct +
                "," + "mOrderType=" + mOrderType +
                "}";
    }
}
