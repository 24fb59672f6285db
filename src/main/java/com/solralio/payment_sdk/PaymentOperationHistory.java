/*
 * Immutable record of one payment operation: amount, whether it was authorized, a timestamp string
 * and the operation kind. All four are set once in the constructor and read back through the
 * getters.
 */
package com.solralio.payment_sdk;

public final class PaymentOperationHistory {
    final  Decimal mAmount;

    /**
     * Boxed Boolean, so the value may be null as well as true or false; unboxing a null throws.
     */
    final  Boolean mAuthorized;

    final  String mTimestamp;

    final  PaymentOperation mPaymentOperation;

    public PaymentOperationHistory(Decimal amount, Boolean authorized, String timestamp, PaymentOperation paymentOperation) {
        this.mAmount = amount;
        this.mAuthorized = authorized;
        this.mTimestamp = timestamp;
        this.mPaymentOperation = paymentOperation;
    }

    public Decimal getAmount() {
        return mAmount;
    }

    public Boolean getAuthorized() {
        return mAuthorized;
    }

    public PaymentOperation getPaymentOperation() {
        return mPaymentOperation;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        // Null fields print as "null": for example, an unset timestamp gives ",mTimestamp=null" in
        // the output.
        return "PaymentOperationHistory{" +
                "mAmount=" + mAmount +
                ",mAuthorized=" + mAuthorized +
                ",mTimestamp=" + mTimestamp +
                ",mPaymentOperation=" + mPaymentOperation +
                "}";
    }

}
