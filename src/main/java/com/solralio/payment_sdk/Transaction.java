/*
 * Exposes a payment transaction record whose data lives in a native object, behind an abstract
 * Java type. create() returns a CppProxy, the only subclass shown, which keeps nothing but a
 * native handle and a destroy flag. Every getter and setter passes that handle to a matching
 * private native method, so no field value is cached in Java and each read goes across to native
 * code. The native object is released at most once, either by an explicit _djinni_private_destroy
 * call or when the garbage collector finalizes the proxy.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Transaction holds all the data related to a transaction.
 */
public abstract class Transaction {

    /**
     * Delegates to the native static CppProxy.create. CppProxy's constructor is private and takes
     * a handle, so the returned instance is built by native code rather than by Java callers, and
     * it already holds a non-zero handle to its native object.
     */
    public static Transaction create() {
        return CppProxy.create();
    }

    /**
     * No getter or setter pair in this class has a Java field behind it. CppProxy forwards each
     * call to native code, so a getter returns whatever the native object holds at the moment of
     * the call.
     */
    public abstract String getTransactionId();

    public abstract void setTransactionId(String transactionid);

    public abstract String getReferenceTransactionId();

    public abstract void setReferenceTransactionId(String referencetransactionid);

    /**
     * Returns a whole Transaction object, kept apart from getReferenceTransactionId above. Nothing
     * in Java ties the two together, so any link between the id and the object is left to the
     * native side.
     */
    public abstract Transaction getReferenceTransaction();

    public abstract void setReferenceTransaction(Transaction referencetransaction);

    public abstract String getVenue();

    public abstract void setVenue(String venue);

    public abstract String getLane();

    public abstract void setLane(String lane);

    public abstract String getCashierId();

    public abstract void setCashierId(String cashierId);

    public abstract String getCashierDisplayName();

    public abstract void setCashierDisplayName(String cashierDisplayName);

    public abstract Basket getBasket();

    public abstract void setBasket(Basket basket);

    /**
     * Lists cross to native code typed as ArrayList, the concrete class in the signature. Callers
     * must pass an ArrayList rather than some other List implementation.
     */
    public abstract ArrayList<Payment> getPayments();

    public abstract void setPayments(ArrayList<Payment> payments);

    public abstract void setOriginator(OriginatorType originatorType);

    public abstract OriginatorType getOriginator();

    /**
     * The tax, total, donation and gratuity amounts have getters but no setters in this class, so
     * Java code can only read them.
     */
    public abstract Decimal getTaxAmount();

    public abstract Decimal getAmount();

    public abstract String getCurrency();

    public abstract void setCurrency(String currency);

    public abstract AmountTotals getAmountTotals();

    public abstract void setAmountTotals(AmountTotals amountTotals);

    public abstract String getAcquirerId();

    public abstract void setAcquirerId(String acquirerId);

    public abstract String getAcquirerMerchantId();

    public abstract void setAcquirerMerchantId(String accountId);

    public abstract String getAcquirerTerminalId();

    public abstract void setAcquirerTerminalId(String terminalId);

    public abstract String getGatewayMerchantId();

    public abstract void setGatewayMerchantId(String gatewayMerchantId);

    public abstract String getGatewayTerminalId();

    public abstract void setGatewayTerminalId(String gatewayTerminalId);

    /**
     * Booleans and ints are Java primitives, unlike the object-typed fields, so these values can
     * never be null in either direction.
     */
    public abstract boolean getAllowsKeyedEntry();

    public abstract void setAllowsKeyedEntry(boolean allowsKeyedEntry);

    public abstract Decimal getDonationAmount();

    public abstract Decimal getGratuityAmount();

    public abstract String getCustomerPhoneNumber();

    public abstract void setCustomerPhoneNumber(String phoneNumber);

    public abstract String getCustomerEmail();

    public abstract void setCustomerEmail(String email);

    public abstract String getInvoiceId();

    public abstract void setInvoiceId(String invoiceId);

    public abstract void setCustomerLanguage(String customerLanguage);

    public abstract String getCustomerLanguage();

    public abstract void setShiftId(int shiftid);

    public abstract int getShiftId();

    public abstract void setKeyedEntryPromptOptions(ArrayList<KeyedEntryPromptOption> keyedEntryPromptOptions);

    public abstract ArrayList<KeyedEntryPromptOption> getKeyedEntryPromptOptions();

    /**
     * Concrete subclass bound to one native object through nativeRef. It is private and final, so
     * callers only ever see the abstract Transaction type.
     */
    private static final class CppProxy extends Transaction {

        /**
         * Opaque native handle, set once in the constructor and passed as the first argument of
         * every native call below.
         */
        private final long nativeRef;
        /**
         * Starts false and flips to true on the first destroy call. It is the only mutable state
         * in the proxy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so instances come from native code. A zero handle is rejected with a
         * RuntimeException before the field is assigned, which means every proxy that exists holds
         * a non-zero handle.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Frees the native object behind the handle. It is called only from
         * _djinni_private_destroy, whose flag limits it to a single call per proxy.
         */
        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // getAndSet returns the old value and stores true in one atomic step. When two threads
            // race, or an explicit destroy is followed by finalize, only the first caller sees
            // false and reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        /**
         * Runs when the garbage collector finalizes the proxy. It reuses the guarded destroy path,
         * so a proxy already destroyed by hand is not freed twice; Object.finalize runs afterward.
         */
        @Override
        protected void finalize() throws java.lang.Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Native static factory behind Transaction.create. It is declared static because no handle
         * exists before it is called.
         */
        public static native Transaction create();

        @Override
        public String getTransactionId() {
            return native_getTransactionId(this.nativeRef);
        }

        private native String native_getTransactionId(long _nativeRef);

        @Override
        public void setTransactionId(String transactionid) {
            native_setTransactionId(this.nativeRef, transactionid);
        }

        private native void native_setTransactionId(long _nativeRef, String transactionid);

        @Override
        public String getReferenceTransactionId() {
            return native_getReferenceTransactionId(this.nativeRef);
        }

        private native String native_getReferenceTransactionId(long _nativeRef);

        @Override
        public void setReferenceTransactionId(String referencetransactionid) {
            native_setReferenceTransactionId(this.nativeRef, referencetransactionid);
        }

        private native void native_setReferenceTransactionId(long _nativeRef, String referencetransactionid);

        /**
         * Returns a Transaction produced by native code, with no Java-side check on the result.
         */
        @Override
        public Transaction getReferenceTransaction() {
            return native_getReferenceTransaction(this.nativeRef);
        }

        private native Transaction native_getReferenceTransaction(long _nativeRef);

        /**
         * The Transaction argument is handed to native code as is, with no Java-side null check,
         * just like the String arguments of the other setters.
         */
        @Override
        public void setReferenceTransaction(Transaction referencetransaction) {
            native_setReferenceTransaction(this.nativeRef, referencetransaction);
        }

        private native void native_setReferenceTransaction(long _nativeRef, Transaction referencetransaction);

        @Override
        public String getVenue() {
            return native_getVenue(this.nativeRef);
        }

        private native String native_getVenue(long _nativeRef);

        @Override
        public void setVenue(String venue) {
            native_setVenue(this.nativeRef, venue);
        }

        private native void native_setVenue(long _nativeRef, String venue);

        @Override
        public String getLane() {
            return native_getLane(this.nativeRef);
        }

        private native String native_getLane(long _nativeRef);

        @Override
        public void setLane(String lane) {
            native_setLane(this.nativeRef, lane);
        }

        private native void native_setLane(long _nativeRef, String lane);

        @Override
        public String getCashierId() {
            return native_getCashierId(this.nativeRef);
        }

        private native String native_getCashierId(long _nativeRef);

        @Override
        public void setCashierId(String cashierId) {
            native_setCashierId(this.nativeRef, cashierId);
        }

        private native void native_setCashierId(long _nativeRef, String cashierId);

        @Override
        public String getCashierDisplayName() {
            return native_getCashierDisplayName(this.nativeRef);
        }

        private native String native_getCashierDisplayName(long _nativeRef);

        @Override
        public void setCashierDisplayName(String cashierDisplayName) {
            native_setCashierDisplayName(this.nativeRef, cashierDisplayName);
        }

        private native void native_setCashierDisplayName(long _nativeRef, String cashierDisplayName);

        @Override
        public Basket getBasket() {
            return native_getBasket(this.nativeRef);
        }

        private native Basket native_getBasket(long _nativeRef);

        @Override
        public void setBasket(Basket basket) {
            native_setBasket(this.nativeRef, basket);
        }

        private native void native_setBasket(long _nativeRef, Basket basket);

        /**
         * Each call asks the native side for the payment list. The proxy stores no list of its
         * own, so repeated calls fetch it again.
         */
        @Override
        public ArrayList<Payment> getPayments() {
            return native_getPayments(this.nativeRef);
        }

        private native ArrayList<Payment> native_getPayments(long _nativeRef);

        @Override
        public void setPayments(ArrayList<Payment> payments) {
            native_setPayments(this.nativeRef, payments);
        }

        private native void native_setPayments(long _nativeRef, ArrayList<Payment> payments);

        @Override
        public void setOriginator(OriginatorType originatorType) {
            native_setOriginator(this.nativeRef, originatorType);
        }

        private native void native_setOriginator(long _nativeRef, OriginatorType originatorType);

        @Override
        public OriginatorType getOriginator() {
            return native_getOriginator(this.nativeRef);
        }

        private native OriginatorType native_getOriginator(long _nativeRef);

        /**
         * Read-only amount, backed only by a native getter. No method in this class can change it
         * from Java.
         */
        @Override
        public Decimal getTaxAmount() {
            return native_getTaxAmount(this.nativeRef);
        }

        private native Decimal native_getTaxAmount(long _nativeRef);

        @Override
        public Decimal getAmount() {
            return native_getAmount(this.nativeRef);
        }

        private native Decimal native_getAmount(long _nativeRef);

        @Override
        public String getCurrency() {
            return native_getCurrency(this.nativeRef);
        }

        private native String native_getCurrency(long _nativeRef);

        @Override
        public void setCurrency(String currency) {
            native_setCurrency(this.nativeRef, currency);
        }

        private native void native_setCurrency(long _nativeRef, String currency);

        @Override
        public AmountTotals getAmountTotals() {
            return native_getAmountTotals(this.nativeRef);
        }

        private native AmountTotals native_getAmountTotals(long _nativeRef);

        @Override
        public void setAmountTotals(AmountTotals amountTotals) {
            native_setAmountTotals(this.nativeRef, amountTotals);
        }

        private native void native_setAmountTotals(long _nativeRef, AmountTotals amountTotals);

        @Override
        public String getAcquirerId() {
            return native_getAcquirerId(this.nativeRef);
        }

        private native String native_getAcquirerId(long _nativeRef);

        @Override
        public void setAcquirerId(String acquirerId) {
            native_setAcquirerId(this.nativeRef, acquirerId);
        }

        private native void native_setAcquirerId(long _nativeRef, String acquirerId);

        @Override
        public String getAcquirerMerchantId() {
            return native_getAcquirerMerchantId(this.nativeRef);
        }

        private native String native_getAcquirerMerchantId(long _nativeRef);

        @Override
        public void setAcquirerMerchantId(String accountId) {
            native_setAcquirerMerchantId(this.nativeRef, accountId);
        }

        private native void native_setAcquirerMerchantId(long _nativeRef, String accountId);

        @Override
        public String getAcquirerTerminalId() {
            return native_getAcquirerTerminalId(this.nativeRef);
        }

        private native String native_getAcquirerTerminalId(long _nativeRef);

        @Override
        public void setAcquirerTerminalId(String terminalId) {
            native_setAcquirerTerminalId(this.nativeRef, terminalId);
        }

        private native void native_setAcquirerTerminalId(long _nativeRef, String terminalId);

        @Override
        public String getGatewayMerchantId() {
            return native_getGatewayMerchantId(this.nativeRef);
        }

        private native String native_getGatewayMerchantId(long _nativeRef);

        @Override
        public void setGatewayMerchantId(String gatewayMerchantId) {
            native_setGatewayMerchantId(this.nativeRef, gatewayMerchantId);
        }

        private native void native_setGatewayMerchantId(long _nativeRef, String gatewayMerchantId);

        @Override
        public String getGatewayTerminalId() {
            return native_getGatewayTerminalId(this.nativeRef);
        }

        private native String native_getGatewayTerminalId(long _nativeRef);

        @Override
        public void setGatewayTerminalId(String gatewayTerminalId) {
            native_setGatewayTerminalId(this.nativeRef, gatewayTerminalId);
        }

        private native void native_setGatewayTerminalId(long _nativeRef, String gatewayTerminalId);

        /**
         * Returns a primitive, so Java code sees only true or false. There is no unset or null
         * state here.
         */
        @Override
        public boolean getAllowsKeyedEntry() {
            return native_getAllowsKeyedEntry(this.nativeRef);
        }

        private native boolean native_getAllowsKeyedEntry(long _nativeRef);

        @Override
        public void setAllowsKeyedEntry(boolean allowsKeyedEntry) {
            native_setAllowsKeyedEntry(this.nativeRef, allowsKeyedEntry);
        }

        private native void native_setAllowsKeyedEntry(long _nativeRef, boolean allowsKeyedEntry);

        @Override
        public Decimal getDonationAmount() {
            return native_getDonationAmount(this.nativeRef);
        }

        private native Decimal native_getDonationAmount(long _nativeRef);

        @Override
        public Decimal getGratuityAmount() {
            return native_getGratuityAmount(this.nativeRef);
        }

        private native Decimal native_getGratuityAmount(long _nativeRef);

        @Override
        public String getCustomerPhoneNumber() {
            return native_getCustomerPhoneNumber(this.nativeRef);
        }

        private native String native_getCustomerPhoneNumber(long _nativeRef);

        @Override
        public void setCustomerPhoneNumber(String phoneNumber) {
            native_setCustomerPhoneNumber(this.nativeRef, phoneNumber);
        }

        private native void native_setCustomerPhoneNumber(long _nativeRef, String phoneNumber);

        @Override
        public String getCustomerEmail() {
            return native_getCustomerEmail(this.nativeRef);
        }

        private native String native_getCustomerEmail(long _nativeRef);

        @Override
        public void setCustomerEmail(String email) {
            native_setCustomerEmail(this.nativeRef, email);
        }

        private native void native_setCustomerEmail(long _nativeRef, String email);

        @Override
        public String getInvoiceId() {
            return native_getInvoiceId(this.nativeRef);
        }

        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public void setInvoiceId(String invoiceId) {
            native_setInvoiceId(this.nativeRef, invoiceId);
        }

        private native void native_setInvoiceId(long _nativeRef, String invoiceId);

        @Override
        public void setCustomerLanguage(String customerLanguage) {
            native_setCustomerLanguage(this.nativeRef, customerLanguage);
        }

        private native void native_setCustomerLanguage(long _nativeRef, String customerLanguage);

        @Override
        public String getCustomerLanguage() {
            return native_getCustomerLanguage(this.nativeRef);
        }

        private native String native_getCustomerLanguage(long _nativeRef);

        /**
         * The shift id crosses as a 32-bit Java int, so it ranges from Integer.MIN_VALUE to
         * Integer.MAX_VALUE.
         */
        @Override
        public void setShiftId(int shiftid) {
            native_setShiftId(this.nativeRef, shiftid);
        }

        private native void native_setShiftId(long _nativeRef, int shiftid);

        @Override
        public int getShiftId() {
            return native_getShiftId(this.nativeRef);
        }

        private native int native_getShiftId(long _nativeRef);

        /**
         * The option list goes to native code in a single call along with the handle. The proxy
         * keeps no reference to it afterwards.
         */
        @Override
        public void setKeyedEntryPromptOptions(ArrayList<KeyedEntryPromptOption> keyedEntryPromptOptions) {
            native_setKeyedEntryPromptOptions(this.nativeRef, keyedEntryPromptOptions);
        }

        private native void native_setKeyedEntryPromptOptions(long _nativeRef, ArrayList<KeyedEntryPromptOption> keyedEntryPromptOptions);

        @Override
        public ArrayList<KeyedEntryPromptOption> getKeyedEntryPromptOptions() {
            return native_getKeyedEntryPromptOptions(this.nativeRef);
        }

        /**
         * Every native_ method is private and declared right after the override that calls it, so
         * it can be reached only through Transaction's public methods.
         */
        private native ArrayList<KeyedEntryPromptOption> native_getKeyedEntryPromptOptions(long _nativeRef);
    }
}
