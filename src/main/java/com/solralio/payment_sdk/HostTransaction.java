/*
 * Holds one transaction's summary: reference ID, transaction type, currency code, the total,
 * gratuity, cashback, discount and tax amounts, the creation date-time, merchant ID, and poi ID,
 * name, serial number and device type. The constructor stores the fourteen arguments as given, and
 * the getters return them unchanged. Nothing is parsed or checked.
 */
package com.solralio.payment_sdk;

public final class HostTransaction {
    final String mReferenceId;
    final TransactionType mTransactionType;
    final String mCurrencyCode;
    /**
     * All five amounts are Strings, not numbers, so this class does no arithmetic or rounding and
     * keeps whatever format the caller supplied. Nothing here checks that the parts add up to the
     * total.
     */
    final String mTotalAmount;
    final String mGratuityAmount;
    final String mCashbackAmount;
    final String mDiscountAmount;
    final String mTaxAmount;
    /**
     * Also a plain String, with no date parsing or format check.
     */
    final String mCreatedDateTime;
    final String mMerchantId;
    final String mPoiId;
    final String mPoiName;
    final String mPoiSerialNumber;
    final String mPoiDeviceType;

    /**
     * Thirteen of the fourteen parameters are Strings. Two swapped amount arguments, for example
     * gratuityAmount and cashbackAmount, still compile and are stored in the wrong fields, so
     * callers must follow this order.
     */
    public HostTransaction(
            String referenceId,
            TransactionType transactionType,
            String currencyCode,
            String totalAmount,
            String gratuityAmount,
            String cashbackAmount,
            String discountAmount,
            String taxAmount,
            String createdDateTime,
            String merchantId,
            String poiId,
            String poiName,
            String poiSerialNumber,
            String poiDeviceType) {
        this.mReferenceId = referenceId;
        this.mTransactionType = transactionType;
        this.mCurrencyCode = currencyCode;
        this.mTotalAmount = totalAmount;
        this.mGratuityAmount = gratuityAmount;
        this.mCashbackAmount = cashbackAmount;
        this.mDiscountAmount = discountAmount;
        this.mTaxAmount = taxAmount;
        this.mCreatedDateTime = createdDateTime;
        this.mMerchantId = merchantId;
        this.mPoiId = poiId;
        this.mPoiName = poiName;
        this.mPoiSerialNumber = poiSerialNumber;
        this.mPoiDeviceType = poiDeviceType;
    }

    public String getCashbackAmount() {
        return mCashbackAmount;
    }

    public String getCreatedDateTime() {
        return mCreatedDateTime;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getDiscountAmount() {
        return mDiscountAmount;
    }

    public String getGratuityAmount() {
        return mGratuityAmount;
    }

    public String getMerchantId() {
        return mMerchantId;
    }

    public String getPoiDeviceType() {
        return mPoiDeviceType;
    }

    public String getPoiId() {
        return mPoiId;
    }

    public String getPoiName() {
        return mPoiName;
    }

    public String getPoiSerialNumber() {
        return mPoiSerialNumber;
    }

    public String getReferenceId() {
        return mReferenceId;
    }

    public String getTaxAmount() {
        return mTaxAmount;
    }

    public String getTotalAmount() {
        return mTotalAmount;
    }

    public TransactionType getTransactionType() {
        return mTransactionType;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, not in the alphabetical order of the getters, and
        // null values appear as "null".
        return "HostTransaction{" +
                "mReferenceId=" + mReferenceId +
                "," + "mTransactionType=" + mTransactionType +
                "," + "mCurrencyCode=" + mCurrencyCode +
                "," + "mTotalAmount=" + mTotalAmount +
                "," + "mGratuityAmount=" + mGratuityAmount +
                "," + "mCashbackAmount=" + mCashbackAmount +
                "," + "mDiscountAmount=" + mDiscountAmount +
                "," + "mTaxAmount=" + mTaxAmount +
                "," + "mCreatedDateTime=" + mCreatedDateTime +
                "," + "mMerchantId=" + mMerchantId +
                "," + "mPoiId=" + mPoiId +
                "," + "mPoiName=" + mPoiName +
                "," + "mPoiSerialNumber=" + mPoiSerialNumber +
                "," + "mPoiDeviceType=" + mPoiDeviceType +
                "}";
    }
}
