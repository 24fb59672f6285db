/*
 * Proxy for payment amounts kept in native code: four setters push subtotal, tax, total and
 * cashback across, and getGratuity reads one value back. Every call forwards the same stored
 * handle, so all reads and writes land on one native object. That object is released at most once,
 * by explicit destroy or by finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Amounts of a payment, held by the native core.
 */
public abstract class AmountTotals {
    /**
     * Java neither checks the amounts against each other nor checks for null; each setter forwards
     * its Decimal on its own.
     */
    public abstract void setSubtotal(Decimal subtotal);

    public abstract void setTax(Decimal tax);

    public abstract void setTotal(Decimal total);

    public abstract void setCashback(Decimal cashback);

    /**
     * The only getter, and gratuity has no setter here, so its value comes entirely from the
     * native object.
     */
    public abstract Decimal getGratuity();

    private static final class CppProxy extends AmountTotals
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so setters never write through a handle of zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setSubtotal(Decimal subtotal)
        {
            native_setSubtotal(this.nativeRef, subtotal);
        }
        private native void native_setSubtotal(long _nativeRef, Decimal subtotal);

        @Override
        public void setTax(Decimal tax)
        {
            native_setTax(this.nativeRef, tax);
        }
        private native void native_setTax(long _nativeRef, Decimal tax);

        @Override
        public void setTotal(Decimal total)
        {
            native_setTotal(this.nativeRef, total);
        }
        private native void native_setTotal(long _nativeRef, Decimal total);

        @Override
        public void setCashback(Decimal cashback)
        {
            native_setCashback(this.nativeRef, cashback);
        }
        private native void native_setCashback(long _nativeRef, Decimal cashback);

        @Override
        public Decimal getGratuity()
        {
            return native_getGratuity(this.nativeRef);
        }
        private native Decimal native_getGratuity(long _nativeRef);
    }
}
