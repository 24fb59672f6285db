/*
 * Describes a basket offer (a discount or promotion entry) whose fields live in a native object,
 * reached through the private CppProxy. Alongside the line-item data it shares with basket
 * modifiers, it carries offer-specific fields: an offer id, OfferType and OfferStatus, refundable
 * and combinable flags, program and merchant codes, three product codes, and both an absolute and
 * a percent discount. Every getter and setter forwards to a native method together with the
 * proxy's handle, and update hands a whole other Offer to native code in one call. Instances are
 * obtained from create, and the native object is released once through _djinni_private_destroy or
 * finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All state sits behind these abstract accessors. The single implementation shown reads and writes
 * native memory on each call, so two reads of the same getter can differ if something changes the
 * native object in between.
 */
public abstract class Offer {
    public abstract String getBasketItemId();

    public abstract String getName();

    public abstract String getSku();

    public abstract String getUpc();

    public abstract String getDescription();

    /**
     * Amount and tax are Decimal values, kept separate from the whole AmountTotals returned by
     * getAmounts. No Java code derives one from the other.
     */
    public abstract Decimal getAmount();

    public abstract Decimal getTax();

    public abstract boolean getRemoved();

    public abstract String getDisplayLine();

    /**
     * Display order and sequence are unchecked ints, passed to and from native code as they are.
     */
    public abstract int getDisplayOrder();

    public abstract int getSequence();

    /**
     * This holds a plain String identifier for another basket line, not an object reference.
     * Nothing in Java checks that the line exists.
     */
    public abstract String getReferenceBasketLineItemId();

    /**
     * The QR code is held as a String and passed through without any Java-side validation.
     */
    public abstract String getQrCode();

    /**
     * update takes another Offer as a whole object, not individual fields. Which fields it
     * applies, and what it does when given null or the same instance, is decided entirely by the
     * native method it forwards to.
     */
    public abstract void update(Offer val);

    public abstract String getOfferId();

    /**
     * OfferType and OfferStatus are enum-typed, so Java callers can only pass declared constants
     * or null.
     */
    public abstract OfferType getOfferType();

    public abstract OfferStatus getOfferStatus();

    /**
     * The refundable and combinable flags are primitive booleans, so they can never be null,
     * unlike the String and Decimal fields.
     */
    public abstract boolean getOfferRefundable();

    public abstract boolean getOfferCombinable();

    public abstract String getProgramId();

    public abstract String getMerchantOfferCode();

    public abstract String getProductCode();

    public abstract String getSpecialProductCode();

    public abstract String getAssociatedProductCode();

    /**
     * Two discount fields are exposed, an absolute Decimal and a percent Decimal. Neither is
     * computed from the other in Java, so a caller who sets one must set the other if both are
     * expected to agree.
     */
    public abstract Decimal getOfferDiscount();

    public abstract Decimal getOfferPercentDiscount();

    /**
     * AmountTotals is read and replaced as one object, apart from the individual amount and tax
     * accessors.
     */
    public abstract AmountTotals getAmounts();

    /**
     * Setters perform no Java-side null, range or consistency check; each value goes straight to
     * its native method.
     */
    public abstract void setBasketItemId(String val);

    public abstract void setName(String val);

    public abstract void setSku(String val);

    public abstract void setUpc(String val);

    public abstract void setDescription(String val);

    public abstract void setAmount(Decimal val);

    public abstract void setTax(Decimal val);

    public abstract void setRemoved(boolean val);

    public abstract void setDisplayLine(String val);

    public abstract void setDisplayOrder(int val);

    public abstract void setSequence(int val);

    public abstract void setReferenceBasketLineItemId(String val);

    public abstract void setQrCode(String val);

    public abstract void setOfferId(String val);

    /**
     * Setting the type or status passes the enum constant itself across the boundary, so a null
     * argument reaches native code unchanged.
     */
    public abstract void setOfferType(OfferType val);

    public abstract void setOfferStatus(OfferStatus val);

    public abstract void setOfferRefundable(boolean val);

    public abstract void setOfferCombinable(boolean val);

    public abstract void setProgramId(String val);

    public abstract void setMerchantOfferCode(String val);

    public abstract void setProductCode(String val);

    public abstract void setSpecialProductCode(String val);

    public abstract void setAssociatedProductCode(String val);

    /**
     * The absolute and percent discounts are set independently, each through its own native call.
     */
    public abstract void setOfferDiscount(Decimal val);

    public abstract void setOfferPercentDiscount(Decimal val);

    public abstract void setAmounts(AmountTotals val);

    /**
     * The new instance comes from the proxy's static native factory. Any proxy wrapping a handle
     * must carry a non-zero value, because the constructor throws on zero.
     */
    public static Offer create() {
        return CppProxy.create();
    }

    /**
     * Wraps one native offer. Every method below passes nativeRef first, so that the native side
     * acts on this object rather than on another Offer.
     */
    private static final class CppProxy extends Offer {
        /**
         * This handle is fixed at construction and never reassigned.
         */
        private final long nativeRef;
        /**
         * Guards the one-time release of the handle. Being atomic, it lets an explicit destroy and
         * the finalizer race without both calling nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The private constructor rejects a zero handle with a RuntimeException, so any existing
         * proxy holds a non-zero reference.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * This static native factory backs Offer.create and returns a fully formed Offer.
         */
        public static native Offer create();

        /**
         * getAndSet(true) lets only the first caller see false and call nativeDestroy. For
         * example, two explicit calls followed by finalization produce a single release.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(nativeRef);
        }

        /**
         * This is the cleanup path when no explicit destroy happened. It reuses the one-shot
         * method, so it never frees an already released handle, and then runs the superclass
         * finalizer.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each getter forwards nativeRef to its paired native method and returns that result with
         * no caching or conversion.
         */
        @Override
        public String getBasketItemId() {
            return native_getBasketItemId(nativeRef);
        }
        private native String native_getBasketItemId(long nativeRef);

        @Override
        public String getName() {
            return native_getName(nativeRef);
        }
        private native String native_getName(long nativeRef);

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
        public boolean getRemoved() {
            return native_getRemoved(nativeRef);
        }
        private native boolean native_getRemoved(long nativeRef);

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
        public String getReferenceBasketLineItemId() {
            return native_getReferenceBasketLineItemId(nativeRef);
        }
        private native String native_getReferenceBasketLineItemId(long nativeRef);

        @Override
        public String getQrCode() {
            return native_getQrCode(nativeRef);
        }
        private native String native_getQrCode(long nativeRef);

        /**
         * Both this proxy's handle and the other Offer object are passed to native code. The Java
         * side does not unwrap val or read its fields first.
         */
        @Override
        public void update(Offer val) {
            native_update(nativeRef, val);
        }
        private native void native_update(long nativeRef, Offer val);

        /**
         * The offer-specific getters that follow use the same one-call forwarding as the line-item
         * getters above.
         */
        @Override
        public String getOfferId() {
            return native_getOfferId(nativeRef);
        }
        private native String native_getOfferId(long nativeRef);

        /**
         * The returned enum value is produced by the native method, not looked up in Java.
         */
        @Override
        public OfferType getOfferType() {
            return native_getOfferType(nativeRef);
        }
        private native OfferType native_getOfferType(long nativeRef);

        @Override
        public OfferStatus getOfferStatus() {
            return native_getOfferStatus(nativeRef);
        }
        private native OfferStatus native_getOfferStatus(long nativeRef);

        @Override
        public boolean getOfferRefundable() {
            return native_getOfferRefundable(nativeRef);
        }
        private native boolean native_getOfferRefundable(long nativeRef);

        @Override
        public boolean getOfferCombinable() {
            return native_getOfferCombinable(nativeRef);
        }
        private native boolean native_getOfferCombinable(long nativeRef);

        @Override
        public String getProgramId() {
            return native_getProgramId(nativeRef);
        }
        private native String native_getProgramId(long nativeRef);

        @Override
        public String getMerchantOfferCode() {
            return native_getMerchantOfferCode(nativeRef);
        }
        private native String native_getMerchantOfferCode(long nativeRef);

        @Override
        public String getProductCode() {
            return native_getProductCode(nativeRef);
        }
        private native String native_getProductCode(long nativeRef);

        @Override
        public String getSpecialProductCode() {
            return native_getSpecialProductCode(nativeRef);
        }
        private native String native_getSpecialProductCode(long nativeRef);

        @Override
        public String getAssociatedProductCode() {
            return native_getAssociatedProductCode(nativeRef);
        }
        private native String native_getAssociatedProductCode(long nativeRef);

        /**
         * Each discount getter makes its own native call, so reading both discounts costs two
         * crossings into native code.
         */
        @Override
        public Decimal getOfferDiscount() {
            return native_getOfferDiscount(nativeRef);
        }
        private native Decimal native_getOfferDiscount(long nativeRef);

        @Override
        public Decimal getOfferPercentDiscount() {
            return native_getOfferPercentDiscount(nativeRef);
        }
        private native Decimal native_getOfferPercentDiscount(long nativeRef);

        @Override
        public AmountTotals getAmounts() {
            return native_getAmounts(nativeRef);
        }
        private native AmountTotals native_getAmounts(long nativeRef);

        /**
         * Each setter forwards nativeRef and the new value to its native method and returns
         * nothing. Its effect is visible only through a later getter.
         */
        @Override
        public void setBasketItemId(String val) {
            native_setBasketItemId(nativeRef, val);
        }
        private native void native_setBasketItemId(long nativeRef, String val);

        @Override
        public void setName(String val) {
            native_setName(nativeRef, val);
        }
        private native void native_setName(long nativeRef, String val);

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
        public void setRemoved(boolean val) {
            native_setRemoved(nativeRef, val);
        }
        private native void native_setRemoved(long nativeRef, boolean val);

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
        public void setReferenceBasketLineItemId(String val) {
            native_setReferenceBasketLineItemId(nativeRef, val);
        }
        private native void native_setReferenceBasketLineItemId(long nativeRef, String val);

        @Override
        public void setQrCode(String val) {
            native_setQrCode(nativeRef, val);
        }
        private native void native_setQrCode(long nativeRef, String val);

        @Override
        public void setOfferId(String val) {
            native_setOfferId(nativeRef, val);
        }
        private native void native_setOfferId(long nativeRef, String val);

        /**
         * Enum setters pass the Java enum object itself to the native method.
         */
        @Override
        public void setOfferType(OfferType val) {
            native_setOfferType(nativeRef, val);
        }
        private native void native_setOfferType(long nativeRef, OfferType val);

        @Override
        public void setOfferStatus(OfferStatus val) {
            native_setOfferStatus(nativeRef, val);
        }
        private native void native_setOfferStatus(long nativeRef, OfferStatus val);

        @Override
        public void setOfferRefundable(boolean val) {
            native_setOfferRefundable(nativeRef, val);
        }
        private native void native_setOfferRefundable(long nativeRef, boolean val);

        @Override
        public void setOfferCombinable(boolean val) {
            native_setOfferCombinable(nativeRef, val);
        }
        private native void native_setOfferCombinable(long nativeRef, boolean val);

        @Override
        public void setProgramId(String val) {
            native_setProgramId(nativeRef, val);
        }
        private native void native_setProgramId(long nativeRef, String val);

        @Override
        public void setMerchantOfferCode(String val) {
            native_setMerchantOfferCode(nativeRef, val);
        }
        private native void native_setMerchantOfferCode(long nativeRef, String val);

        @Override
        public void setProductCode(String val) {
            native_setProductCode(nativeRef, val);
        }
        private native void native_setProductCode(long nativeRef, String val);

        @Override
        public void setSpecialProductCode(String val) {
            native_setSpecialProductCode(nativeRef, val);
        }
        private native void native_setSpecialProductCode(long nativeRef, String val);

        @Override
        public void setAssociatedProductCode(String val) {
            native_setAssociatedProductCode(nativeRef, val);
        }
        private native void native_setAssociatedProductCode(long nativeRef, String val);

        /**
         * The absolute and percent discounts are written by separate native calls, with no
         * Java-side link between them.
         */
        @Override
        public void setOfferDiscount(Decimal val) {
            native_setOfferDiscount(nativeRef, val);
        }
        private native void native_setOfferDiscount(long nativeRef, Decimal val);

        @Override
        public void setOfferPercentDiscount(Decimal val) {
            native_setOfferPercentDiscount(nativeRef, val);
        }
        private native void native_setOfferPercentDiscount(long nativeRef, Decimal val);

        /**
         * AmountTotals is handed over as a single object in one native call, replacing the totals
         * as a unit rather than field by field.
         */
        @Override
        public void setAmounts(AmountTotals val) {
            native_setAmounts(nativeRef, val);
        }
        private native void native_setAmounts(long nativeRef, AmountTotals val);
    }
}
