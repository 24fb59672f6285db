/*
 * Describes a basket modifier whose data lives in a native object, with Java holding only a long
 * handle to it. Every getter and setter on the abstract class is implemented by the private
 * CppProxy. The proxy forwards each call, together with its handle, to a matching native method,
 * so no field value is stored on the Java side. Instances come from the static create method,
 * which delegates to a native factory. The native object is released through
 * _djinni_private_destroy, which calls nativeDestroy at most once whether it is invoked directly
 * or from finalize.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers work against these abstract accessors. The only implementation shown is CppProxy, so
 * every read or write crosses into native code on each call instead of reading a cached Java
 * field.
 */
public abstract class Modifier {
    public abstract String getBasketItemId();

    public abstract String getSku();

    public abstract String getUpc();

    public abstract String getName();

    public abstract String getDescription();

    /**
     * Amount, tax and quantity use the SDK's Decimal type rather than a Java primitive, and reach
     * the native side in that form.
     */
    public abstract Decimal getAmount();

    public abstract Decimal getTax();

    public abstract Decimal getQuantity();

    public abstract String getUnitOfMeasurement();

    public abstract String getDisplayLine();

    /**
     * Display order and sequence are separate int fields. Nothing in Java checks their range or
     * uniqueness, so negatives or duplicates are passed through unchanged.
     */
    public abstract int getDisplayOrder();

    public abstract int getSequence();

    /**
     * The removed flag is plain data. Setting it does not release the native object, which only
     * _djinni_private_destroy does.
     */
    public abstract boolean getRemoved();

    public abstract String getAttachedToBasketItemId();

    /**
     * AmountTotals is read and written as a whole, apart from the individual amount and tax
     * accessors; no Java code keeps the two in step.
     */
    public abstract AmountTotals getAmounts();

    /**
     * Setters do no Java-side null or range check before forwarding, so whatever value the caller
     * supplies is what the native method receives.
     */
    public abstract void setBasketItemId(String val);

    public abstract void setSku(String val);

    public abstract void setUpc(String val);

    public abstract void setName(String val);

    public abstract void setDescription(String val);

    public abstract void setAmount(Decimal val);

    public abstract void setTax(Decimal val);

    public abstract void setQuantity(Decimal val);

    public abstract void setUnitOfMeasurement(String val);

    public abstract void setDisplayLine(String val);

    public abstract void setDisplayOrder(int val);

    public abstract void setSequence(int val);

    public abstract void setRemoved(boolean val);

    public abstract void setAttachedToBasketItemId(String val);

    public abstract void setAmounts(AmountTotals val);

    /**
     * The result comes from the proxy's static native factory. Any proxy wrapping a handle must
     * carry a non-zero value, because the constructor throws otherwise.
     */
    public static Modifier create() {
        return CppProxy.create();
    }

    /**
     * Wraps one native object. Every override below passes nativeRef as the first argument so the
     * native method knows which object to act on.
     */
    private static final class CppProxy extends Modifier {
        /**
         * The handle is final and checked to be non-zero at construction, so it never changes for
         * the life of this proxy.
         */
        private final long nativeRef;
        /**
         * Records whether nativeDestroy has already run. It is atomic so that two threads, or a
         * thread and the finalizer, cannot both release the same handle.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The constructor is private, so only code with access to it can wrap a handle. A zero
         * handle is rejected with a RuntimeException before the field is assigned.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * This static native factory backs Modifier.create and returns the new instance directly.
         */
        public static native Modifier create();

        /**
         * getAndSet(true) returns the previous value. The first caller sees false and calls
         * nativeDestroy, and every later caller sees true and skips it. For example, an explicit
         * destroy followed by finalization produces exactly one nativeDestroy call.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(nativeRef);
        }

        /**
         * This is the cleanup path for a proxy that was never destroyed explicitly. Because the
         * destroy method acts only once, running it here after an explicit call does not release
         * the handle a second time.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each getter is a one-line forward: it passes nativeRef to its paired private native
         * method and returns that result unchanged.
         */
        @Override
        public String getBasketItemId() {
            return native_getBasketItemId(nativeRef);
        }
        private native String native_getBasketItemId(long nativeRef);

        @Override
        public String getSku() {
            return native_getSku(nativeRef);
        }
        private native String native_getSku(long nativeRef);

        @Override
        public String getUpc() {
            return native_getUpc(nativeRef);
        }
        private native String native_getUpc(long nativeRef);

        @Override
        public String getName() {
            return native_getName(nativeRef);
        }
        private native String native_getName(long nativeRef);

        @Override
        public String getDescription() {
            return native_getDescription(nativeRef);
        }
        private native String native_getDescription(long nativeRef);

        @Override
        public Decimal getAmount() {
            return native_getAmount(nativeRef);
        }
        private native Decimal native_getAmount(long nativeRef);

        @Override
        public Decimal getTax() {
            return native_getTax(nativeRef);
        }
        private native Decimal native_getTax(long nativeRef);

        @Override
        public Decimal getQuantity() {
            return native_getQuantity(nativeRef);
        }
        private native Decimal native_getQuantity(long nativeRef);

        @Override
        public String getUnitOfMeasurement() {
            return native_getUnitOfMeasurement(nativeRef);
        }
        private native String native_getUnitOfMeasurement(long nativeRef);

        @Override
        public String getDisplayLine() {
            return native_getDisplayLine(nativeRef);
        }
        private native String native_getDisplayLine(long nativeRef);

        @Override
        public int getDisplayOrder() {
            return native_getDisplayOrder(nativeRef);
        }
        private native int native_getDisplayOrder(long nativeRef);

        @Override
        public int getSequence() {
            return native_getSequence(nativeRef);
        }
        private native int native_getSequence(long nativeRef);

        @Override
        public boolean getRemoved() {
            return native_getRemoved(nativeRef);
        }
        private native boolean native_getRemoved(long nativeRef);

        @Override
        public String getAttachedToBasketItemId() {
            return native_getAttachedToBasketItemId(nativeRef);
        }
        private native String native_getAttachedToBasketItemId(long nativeRef);

        @Override
        public AmountTotals getAmounts() {
            return native_getAmounts(nativeRef);
        }
        private native AmountTotals native_getAmounts(long nativeRef);

        /**
         * Setters follow the same pattern, with the new value as a second argument. They return
         * nothing, so their effect can be observed only through a later getter call.
         */
        @Override
        public void setBasketItemId(String val) {
            native_setBasketItemId(nativeRef, val);
        }
        private native void native_setBasketItemId(long nativeRef, String val);

        @Override
        public void setSku(String val) {
            native_setSku(nativeRef, val);
        }
        private native void native_setSku(long nativeRef, String val);

        @Override
        public void setUpc(String val) {
            native_setUpc(nativeRef, val);
        }
        private native void native_setUpc(long nativeRef, String val);

        @Override
        public void setName(String val) {
            native_setName(nativeRef, val);
        }
        private native void native_setName(long nativeRef, String val);

        @Override
        public void setDescription(String val) {
            native_setDescription(nativeRef, val);
        }
        private native void native_setDescription(long nativeRef, String val);

        @Override
        public void setAmount(Decimal val) {
            native_setAmount(nativeRef, val);
        }
        private native void native_setAmount(long nativeRef, Decimal val);

        @Override
        public void setTax(Decimal val) {
            native_setTax(nativeRef, val);
        }
        private native void native_setTax(long nativeRef, Decimal val);

        @Override
        public void setQuantity(Decimal val) {
            native_setQuantity(nativeRef, val);
        }
        private native void native_setQuantity(long nativeRef, Decimal val);

        @Override
        public void setUnitOfMeasurement(String val) {
            native_setUnitOfMeasurement(nativeRef, val);
        }
        private native void native_setUnitOfMeasurement(long nativeRef, String val);

        @Override
        public void setDisplayLine(String val) {
            native_setDisplayLine(nativeRef, val);
        }
        private native void native_setDisplayLine(long nativeRef, String val);

        @Override
        public void setDisplayOrder(int val) {
            native_setDisplayOrder(nativeRef, val);
        }
        private native void native_setDisplayOrder(long nativeRef, int val);

        @Override
        public void setSequence(int val) {
            native_setSequence(nativeRef, val);
        }
        private native void native_setSequence(long nativeRef, int val);

        @Override
        public void setRemoved(boolean val) {
            native_setRemoved(nativeRef, val);
        }
        private native void native_setRemoved(long nativeRef, boolean val);

        @Override
        public void setAttachedToBasketItemId(String val) {
            native_setAttachedToBasketItemId(nativeRef, val);
        }
        private native void native_setAttachedToBasketItemId(long nativeRef, String val);

        @Override
        public void setAmounts(AmountTotals val) {
            native_setAmounts(nativeRef, val);
        }
        private native void native_setAmounts(long nativeRef, AmountTotals val);
    }
}
