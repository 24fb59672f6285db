package com.solralio.payment_sdk;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

/**
 * Decimal value stored as a scale and a long unscaled value, convertible from and to
 * java.math.BigDecimal.<br>
 *
 * This implementation is eq-able and can be used in comparisons.
 *
 */
public class Decimal extends DecimalBase{

    static final String LOG_MESSAGE = "Decimal unscaled value is limited to long type";

    public Decimal() {super(0, 0L);}

    /**
     * The value equals unscaledValue × 10^-scale. For example, scale 2 and unscaled 1234 give
     * 12.34.
     */
    public Decimal(int scale, long unscaledValue) {
        super(scale, unscaledValue);
    }
    
    /**
     * BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 becomes scale 1 with
     * unscaled value 1.
     */
    public Decimal(double value) {this(BigDecimal.valueOf(value));}

    private Decimal (BigDecimal value) {
        super(value.scale(), value.unscaledValue().longValue());
    }

    /**
    * Creates a Decimal from a BigDecimal.
    *
    * @param value of the object
    * @return Decimal instance with initialized fields
    * @throws IllegalArgumentException when Decimal cannot hold the unscaledValue.
    */
    public static Decimal valueOf(BigDecimal value) {
        BigInteger unscaledValue = value.unscaledValue();
        // An unscaled value outside the long range is rejected before longValue can keep only its
        // low 64 bits.
        if (unscaledValue.bitLength() > 63)
            throw new IllegalArgumentException(LOG_MESSAGE);
        return new Decimal(value.scale(), unscaledValue.longValue());
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof Decimal)) return false;

        Decimal rhs = (Decimal) obj;
        // Equality compares scale and unscaled value, so 1.0 (scale 1, value 10) is not equal to
        // 1.00 (scale 2, value 100).
        return mScale == rhs.mScale && mValue == rhs.mValue;
    }

    public int hashCode() {
        // The hash is built from the same two fields as equals, so equal objects hash alike.
        return Objects.hash(mScale, mValue);
    }

    public BigDecimal toBigDecimal() {return new BigDecimal(BigInteger.valueOf(getValue()), getScale());}
}
