/*
 * Holds the identifying data of a sale: sales identifier and reference number, store identifier,
 * invoice number, cashier ID and name, lane number and shift number. The constructor stores the
 * eight arguments unchanged, and each getter returns its field. There is no validation, so any
 * field may be null.
 */
package com.solralio.payment_sdk;

public final class HostSalesData {
    final String mSalesIdentifier;
    final String mSalesReferenceNumber;
    final String mStoreIdentifier;
    final String mInvoiceNumber;
    final String mCashierId;
    final String mCashierName;
    final String mLaneNumber;
    /**
     * The only non-String field. As an Integer it may be null, and unboxing a null result of
     * getShiftNumber into an int throws NullPointerException.
     */
    final Integer mShiftNumber;

    /**
     * Seven of the eight parameters are Strings, so arguments passed in the wrong order still
     * compile; callers must match this order exactly.
     */
    public HostSalesData(
            String salesIdentifier,
            String salesReferenceNumber,
            String storeIdentifier,
            String invoiceNumber,
            String cashierId,
            String cashierName,
            String laneNumber,
            Integer shiftNumber) {
        this.mSalesIdentifier = salesIdentifier;
        this.mSalesReferenceNumber = salesReferenceNumber;
        this.mStoreIdentifier = storeIdentifier;
        this.mInvoiceNumber = invoiceNumber;
        this.mCashierId = cashierId;
        this.mCashierName = cashierName;
        this.mLaneNumber = laneNumber;
        this.mShiftNumber = shiftNumber;
    }

    public String getCashierId() {
        return mCashierId;
    }

    public String getCashierName() {
        return mCashierName;
    }

    public String getInvoiceNumber() {
        return mInvoiceNumber;
    }

    public String getLaneNumber() {
        return mLaneNumber;
    }

    public String getSalesIdentifier() {
        return mSalesIdentifier;
    }

    public String getSalesReferenceNumber() {
        return mSalesReferenceNumber;
    }

    public Integer getShiftNumber() {
        return mShiftNumber;
    }

    public String getStoreIdentifier() {
        return mStoreIdentifier;
    }

    @Override
    public String toString() {
        return "HostSalesData{" +
                "mSalesIdentifier=" + mSalesIdentifier +
                "," + "mSalesReferenceNumber=" + mSalesReferenceNumber +
                "," + "mStoreIdentifier=" + mStoreIdentifier +
                "," + "mInvoiceNumber=" + mInvoiceNumber +
                "," + "mCashierId=" + mCashierId +
                "," + "mCashierName=" + mCashierName +
                "," + "mLaneNumber=" + mLaneNumber +
                "," + "mShiftNumber=" + mShiftNumber +
                "}";
    }
}
