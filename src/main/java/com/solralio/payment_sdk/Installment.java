/*
 * Exposes one installment plan entry as a mutable object whose state lives in native code:
 * sequence, installment type, plan ID, first payment amount and date, total number of payments and
 * total amount. The abstract class declares a setter and a getter for each property. The static
 * create returns a CppProxy that holds only a native handle and forwards every call, passing that
 * handle plus any new value to a matching native method. The handle is freed at most once, either
 * explicitly or on finalization, and the Java side keeps no field for any property value.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Installment {
    public abstract void setSequence(Integer sequence);

    public abstract Integer getSequence();

    public abstract void setInstallmentType(InstallmentType installmentType);

    public abstract InstallmentType getInstallmentType();

    public abstract void setPlanId(String planId);

    public abstract String getPlanId();

    public abstract void setFirstPaymentAmount(Decimal firstPaymentAmount);

    public abstract Decimal getFirstPaymentAmount();

    public abstract void setFirstPaymentDate(String firstPaymentDate);

    public abstract String getFirstPaymentDate();

    public abstract void setTotalNumberPayments(Integer totalNumberPayments);

    public abstract Integer getTotalNumberPayments();

    public abstract void setTotalAmount(Decimal totalAmount);

    public abstract Decimal getTotalAmount();

    /**
     * Takes no arguments, so properties are supplied afterwards through the setters. The Java side
     * imposes no order among those calls.
     */
    public static Installment create() {
        return CppProxy.create();
    }

    private static final class CppProxy extends Installment
    {
        /**
         * The only link to the native object. Every getter and setter reads this field; it is
         * fixed at construction and is never zero.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The first call flips the flag and frees the native object. Later calls, including
            // the one from finalize, see true and do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Getters return wrapper types such as Integer, so a caller that unboxes the result into
         * an int must allow for a possible null.
         */
        private native Integer native_getSequence(long _nativeRef);
        @Override
        public  Integer getSequence()
        {
            return native_getSequence(this.nativeRef);
        }

        private native void native_setSequence(long _nativeRef, Integer sequence);
        @Override
        public  void setSequence(Integer sequence)
        {
            native_setSequence(this.nativeRef, sequence);
        }

        private native InstallmentType native_getInstallmentType(long _nativeRef);
        @Override
        public  InstallmentType getInstallmentType()
        {
            return native_getInstallmentType(this.nativeRef);
        }

        private native void native_setInstallmentType(long _nativeRef, InstallmentType installmentType);
        @Override
        public  void setInstallmentType(InstallmentType installmentType)
        {
            native_setInstallmentType(this.nativeRef, installmentType);
        }

        private native String native_getPlanId(long _nativeRef);
        @Override
        public  String getPlanId()
        {
            return native_getPlanId(this.nativeRef);
        }

        private native void native_setPlanId(long _nativeRef, String planId);
        @Override
        public  void setPlanId(String planId)
        {
            native_setPlanId(this.nativeRef, planId);
        }

        /**
         * Amounts use the Decimal type, but firstPaymentDate is a plain String, so this class does
         * no date parsing or format checking.
         */
        private native Decimal native_getFirstPaymentAmount(long _nativeRef);
        @Override
        public  Decimal getFirstPaymentAmount()
        {
            return native_getFirstPaymentAmount(this.nativeRef);
        }

        private native void native_setFirstPaymentAmount(long _nativeRef, Decimal firstPaymentAmount);
        @Override
        public  void setFirstPaymentAmount(Decimal firstPaymentAmount)
        {
            native_setFirstPaymentAmount(this.nativeRef, firstPaymentAmount);
        }

        private native String native_getFirstPaymentDate(long _nativeRef);
        @Override
        public  String getFirstPaymentDate()
        {
            return native_getFirstPaymentDate(this.nativeRef);
        }

        private native void native_setFirstPaymentDate(long _nativeRef, String firstPaymentDate);
        @Override
        public  void setFirstPaymentDate(String firstPaymentDate)
        {
            native_setFirstPaymentDate(this.nativeRef, firstPaymentDate);
        }

        private native Integer native_getTotalNumberPayments(long _nativeRef);
        @Override
        public  Integer getTotalNumberPayments()
        {
            return native_getTotalNumberPayments(this.nativeRef);
        }

        private native void native_setTotalNumberPayments(long _nativeRef, Integer totalNumberPayments);
        @Override
        public  void setTotalNumberPayments(Integer totalNumberPayments)
        {
            native_setTotalNumberPayments(this.nativeRef, totalNumberPayments);
        }

        private native Decimal native_getTotalAmount(long _nativeRef);
        @Override
        public  Decimal getTotalAmount()
        {
            return native_getTotalAmount(this.nativeRef);
        }

        private native void native_setTotalAmount(long _nativeRef, Decimal totalAmount);
        @Override
        public  void setTotalAmount(Decimal totalAmount)
        {
            native_setTotalAmount(this.nativeRef, totalAmount);
        }

        /**
         * Native factory behind Installment.create. A CppProxy built around a zero handle throws
         * from its constructor instead of being returned.
         */
        public static native Installment create();
    }
}
