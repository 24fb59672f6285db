/*
 * Exposes one reconciliation total (status, message, payment type, amounts, count and grouping
 * fields) as an abstract type. Its nested CppProxy forwards every getter to a native object
 * through JNI. The proxy holds a single native handle and reads each value from the native side on
 * every call, keeping no Java copy. The native object is released once, either through
 * _djinni_private_destroy or from finalize, guarded by an atomic flag.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/** Represents a collection of reconciliation totals for a payment type. */
public abstract class ReconciliationTotal {
    /**
     * Status code and message come back from the native total; the Java side gives the int no
     * meaning of its own.
     */
    public abstract int getStatus();

    public abstract String getMessage();

    public abstract PaymentType getPaymentType();

    /**
     * The four amounts are Decimal values fetched separately, so each call crosses into native
     * code again.
     */
    public abstract Decimal getAmount();

    public abstract Decimal getTipAmount();

    public abstract Decimal getCashbackAmount();

    public abstract Decimal getChargeTotalAmount();

    public abstract int getCount();

    /** Command this ReconciliationTotal represents. */
    public abstract String getRequestCommand();

    public abstract String getTotalsGroupId();

    /** The Card brand of the total. */
    public abstract String getCardBrand();

    /** The Transaction type of the total. */
    public abstract TransactionType getTransactionType();

    /**
     * The class is private, so callers only see ReconciliationTotal, and its constructor is
     * private too, so instances are made from native code through JNI rather than by Java callers.
     */
    private static final class CppProxy extends ReconciliationTotal
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front, so every constructed proxy holds a non-zero
            // native reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous flag and sets it in one atomic step. If an explicit
            // call and finalize race, or the method runs twice, nativeDestroy still runs at most
            // once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // This relies on the same guard, so a proxy already destroyed explicitly does not free
            // its native object again when collected.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        @Override
        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        @Override
        public PaymentType getPaymentType()
        {
            return native_getPaymentType(this.nativeRef);
        }
        private native PaymentType native_getPaymentType(long _nativeRef);

        @Override
        public Decimal getAmount()
        {
            return native_getAmount(this.nativeRef);
        }
        private native Decimal native_getAmount(long _nativeRef);

        @Override
        public Decimal getTipAmount()
        {
            return native_getTipAmount(this.nativeRef);
        }
        private native Decimal native_getTipAmount(long _nativeRef);

        @Override
        public Decimal getCashbackAmount()
        {
            return native_getCashbackAmount(this.nativeRef);
        }
        private native Decimal native_getCashbackAmount(long _nativeRef);

        @Override
        public Decimal getChargeTotalAmount()
        {
            return native_getChargeTotalAmount(this.nativeRef);
        }
        private native Decimal native_getChargeTotalAmount(long _nativeRef);

        @Override
        public int getCount()
        {
            return native_getCount(this.nativeRef);
        }
        private native int native_getCount(long _nativeRef);

        @Override
        public String getRequestCommand()
        {
            return native_getRequestCommand(this.nativeRef);
        }
        private native String native_getRequestCommand(long _nativeRef);

        @Override
        public String getTotalsGroupId()
        {
            return native_getTotalsGroupId(this.nativeRef);
        }
        private native String native_getTotalsGroupId(long _nativeRef);

        @Override
        public String getCardBrand()
        {
            return native_getCardBrand(this.nativeRef);
        }
        private native String native_getCardBrand(long _nativeRef);

        @Override
        public TransactionType getTransactionType()
        {
            return native_getTransactionType(this.nativeRef);
        }
        private native TransactionType native_getTransactionType(long _nativeRef);
    }
}
