/*
 * Immutable pair of scale and unscaled value, stored as given without checks; for example, scale 2
 * with value 1234 stands for 12.34.
 */
package com.solralio.payment_sdk;

/**
 * Scale and unscaled value of a Decimal.
 */
public class DecimalBase {
    final int mScale;
    final long mValue;

    public DecimalBase(int scale, long value) {
        this.mScale = scale;
        this.mValue = value;
    }

    public int getScale() {
        return mScale;
    }

    public long getValue() {
        return mValue;
    }
}
