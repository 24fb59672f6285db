/*
 * Exposes a payment record whose data lives in native memory: the abstract Payment class declares
 * getters and setters for identifiers, amounts, card, authorization, receipt and terminal details,
 * and the nested CppProxy implements each one by passing its stored native handle to a matching
 * private native method. Instances come from create(), which delegates to a static native factory.
 * The proxy keeps no field values in Java, so each read returns what the native object holds at
 * the moment of the call, and each setter writes straight through. The native object is released
 * through _djinni_private_destroy, either by an explicit call or from finalize, and an atomic flag
 * lets the release happen at most once.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers program against this abstract type. The only implementation in this file is the private
 * CppProxy, and callers reach it through create().
 */
public abstract class Payment {
    /**
     * Returns the object built by the static native factory. If no loaded native library binds
     * that method, the JVM throws UnsatisfiedLinkError on this call rather than returning null.
     */
    public static Payment create() {
        return CppProxy.create();
    }

    /**
     * Each getter reads from the native object on every call and nothing is cached in Java, so two
     * reads can differ if a setter or native processing ran in between.
     */
    public abstract AccountType getAccountType();

    public abstract String getAcquirerId();

    public abstract String getAcquirerName();

    /**
     * This class has no setter for the acquirer response code or the acquirer response message
     * below it, so both values can only come from the native side.
     */
    public abstract String getAcquirerResponseCode();

    public abstract String getAcquirerResponseMessage();

    public abstract String getAdditionalAcquirerData();

    /**
     * The allowed operations list has no matching setter, so Java code can read it but cannot
     * change it through this class.
     */
    public abstract ArrayList<PaymentOperation> getAllowedPaymentOperations();

    public abstract String getAlternativePaymentId();

    /**
     * The singular and the plural alternative payment id each have their own getter and setter.
     * Nothing in Java keeps the two in step, so any link between them is up to the native side.
     */
    public abstract ArrayList<String> getAlternativePaymentIds();

    /**
     * The refund-available and amount-due values are read-only here: neither has a setter.
     */
    public abstract Decimal getAmountAvailableForRefund();

    public abstract Decimal getAmountDue();

    /**
     * Returns the same AmountTotals type as getRequestedAmounts, but only the requested totals can
     * be written from Java, through setRequestedAmounts. These actual totals have no setter.
     */
    public abstract AmountTotals getAmounts();

    public abstract String getAppSpecificData();

    public abstract String getAuthCode();

    public abstract String getAuthResponseText();

    public abstract AuthorizationResult getAuthResult();

    public abstract AuthorizationMethod getAuthorizationMethod();

    public abstract CardInformation getCardInformation();

    /**
     * The cashback, fees, gratuity and tax amounts are Decimal values that have no setters in this
     * class.
     */
    public abstract Decimal getCashbackAmount();

    public abstract String getCashierId();

    public abstract String getCashierName();

    public abstract String getContextData();

    public abstract String getCurrency();

    public abstract String getCustomerNote();

    public abstract ArrayList<DynamicCurrencyConversion> getDynamicCurrencyConversions();

    public abstract String getEbtVoucherNum();

    /**
     * There is no setExpiryDate. Card data can be written only as a whole through
     * setCardInformation.
     */
    public abstract String getExpiryDate();

    public abstract Decimal getFeesAmount();

    public abstract Decimal getGratuityAmount();

    /**
     * The return type is the boxed Boolean, so the value may be null. Assigning it to a primitive
     * boolean without a null check would throw NullPointerException.
     */
    public abstract Boolean getHasRestrictedItem();

    public abstract String getHostAuthCode();

    public abstract Installment getInstallment();

    public abstract String getInvoice();

    public abstract String getLane();

    public abstract String getLocalPaymentId();

    /**
     * The maximum completion amount is read-only through this class.
     */
    public abstract Decimal getMaximumCompletionAmount();

    public abstract MedicalAmounts getMedicalAmounts();

    public abstract MerchantAccount getMerchantAccount();

    public abstract String getMerchantId();

    /**
     * The operations history has no setter, so Java cannot append to it or replace it.
     */
    public abstract ArrayList<PaymentOperationHistory> getOperationsHistory();

    public abstract OrderType getOrderType();

    /**
     * The payment amount has no direct setter; the only amount setter on this type is
     * setRequestedAmounts.
     */
    public abstract Decimal getPaymentAmount();

    public abstract String getPaymentId();

    public abstract String getPaymentMethod();

    public abstract PaymentType getPaymentType();

    /**
     * Receipts are returned as a map keyed by ReceiptType, but the only write path, setReceipt,
     * takes a single Receipt with no key. Any choice of key is therefore made on the native side.
     */
    public abstract HashMap<ReceiptType,Receipt> getReceipts();

    public abstract String getReconciliationId();

    public abstract String getRedeemedUnits();

    public abstract String getReferenceLocalPaymentId();

    public abstract String getReferencePaymentId();

    public abstract String getReferenceTimestamp();

    public abstract AmountTotals getRequestedAmounts();

    public abstract ArrayList<PresentationMethod> getRequestedCardPresentationMethods();

    public abstract PaymentType getRequestedPaymentType();

    public abstract ArrayList<TokenParameters> getRequestedTokenParameters();

    public abstract TokenizationMethod getRequestedTokenizationMethod();

    public abstract String getRetrievalReferenceNumber();

    public abstract String getSaleNote();

    public abstract Image getSignature();

    public abstract StoredValueAction getStoredValueAction();

    public abstract StoredValueCardInformation getStoredValueCardInformation();

    /**
     * The system trace audit number and the transaction id further down have no setters, so their
     * values are produced only by native code.
     */
    public abstract String getSystemTraceAuditNumber();

    public abstract Decimal getTaxAmount();

    public abstract String getTerminalData();

    public abstract String getTerminalId();

    public abstract String getTimestamp();

    public abstract String getTotalsGroupId();

    public abstract String getTransactionId();

    public abstract TransactionType getTransactionType();

    public abstract VasCommands getVasCommands();

    public abstract String getVenue();

    /**
     * isDuplicate and isOnline return a primitive boolean and never return null. isForceOffline,
     * declared between them, returns a boxed Boolean that may be null.
     */
    public abstract boolean isDuplicate();

    public abstract Boolean isForceOffline();

    public abstract boolean isOnline();

    /**
     * Reports whether a stored value card is involved. There is no setter for this flag, although
     * the stored value action and card information can both be set.
     */
    public abstract boolean isStoredValueCard();

    /**
     * Setters hand their argument straight to the native object with no Java-side validation or
     * null check. A null reference argument reaches native code as null.
     */
    public abstract void setAccountType(AccountType accountType);

    public abstract void setAcquirerId(String acquirerId);

    public abstract void setAcquirerName(String acquirerName);

    public abstract void setAdditionalAcquirerData(String additionalAcquirerData);

    public abstract void setAlternativePaymentId(String alternativePaymentId);

    /**
     * The list object itself is handed over as the argument. Whether native code keeps a link to
     * it or copies its contents cannot be seen from Java, so avoid mutating the list after the
     * call.
     */
    public abstract void setAlternativePaymentIds(ArrayList<String> alternativePaymentIds);

    public abstract void setAppSpecificData(String appSpecificData);

    public abstract void setAuthCode(String authCode);

    public abstract void setAuthResponseText(String authResponseText);

    public abstract void setAuthResult(AuthorizationResult authResult);

    public abstract void setAuthorizationMethod(AuthorizationMethod authorizationMethod);

    /**
     * The only way shown to change card details such as the expiry date is to pass a whole
     * CardInformation here.
     */
    public abstract void setCardInformation(CardInformation cardInformation);

    public abstract void setCashierId(String cashierId);

    public abstract void setCashierName(String cashierName);

    public abstract void setContextData(String contextData);

    public abstract void setCurrency(String currency);

    public abstract void setCustomerNote(String customerNote);

    /**
     * The parameter is a primitive boolean, so a caller can set true or false but cannot clear the
     * flag to "unknown".
     */
    public abstract void setDuplicate(boolean isDuplicate);

    public abstract void setDynamicCurrencyConversions(ArrayList<DynamicCurrencyConversion> dynamicCurrencyConversions);

    public abstract void setEbtVoucherNum(String ebtVoucherNum);

    /**
     * Unlike setDuplicate and setOnline, this takes a boxed Boolean, so null is a legal argument
     * as far as the Java type is concerned.
     */
    public abstract void setForceOffline(Boolean forceOffline);

    /**
     * This is also a boxed Boolean, so it pairs with getHasRestrictedItem, which may return null.
     */
    public abstract void setHasRestrictedItem(Boolean hasRestrictedItem);

    public abstract void setHostAuthCode(String hostAuthCode);

    public abstract void setInstallment(Installment installment);

    public abstract void setInvoice(String invoice);

    public abstract void setLane(String lane);

    public abstract void setLocalPaymentId(String localPaymentId);

    public abstract void setMedicalAmounts(MedicalAmounts medicalAmounts);

    public abstract void setMerchantAccount(MerchantAccount merchantAccount);

    public abstract void setMerchantId(String merchantId);

    public abstract void setOnline(boolean isOnline);

    public abstract void setOrderType(OrderType orderType);

    public abstract void setPaymentId(String paymentId);

    public abstract void setPaymentMethod(String paymentMethod);

    public abstract void setPaymentType(PaymentType paymentType);

    /**
     * Takes one Receipt with no ReceiptType, whereas getReceipts returns a map. Call it once per
     * receipt; how receipts are keyed in that map is decided natively.
     */
    public abstract void setReceipt(Receipt receipt);

    public abstract void setReconciliationId(String reconciliationId);

    public abstract void setRedeemedUnits(String redeemedUnits);

    public abstract void setReferenceLocalPaymentId(String referenceLocalPaymentId);

    public abstract void setReferencePaymentId(String referencePaymentId);

    public abstract void setReferenceTimestamp(String referenceTimestamp);

    /**
     * This is the only writable amount group on this type. The actual totals returned by
     * getAmounts have no setter.
     */
    public abstract void setRequestedAmounts(AmountTotals requestedAmounts);

    public abstract void setRequestedCardPresentationMethods(ArrayList<PresentationMethod> requestedCardPresentationMethods);

    /**
     * The requested payment type and the actual payment type, set by setPaymentType, are stored
     * through separate native methods. Setting one does not set the other in Java.
     */
    public abstract void setRequestedPaymentType(PaymentType requestedPaymentType);

    public abstract void setRequestedTokenParameters(ArrayList<TokenParameters> requestedTokenParameters);

    public abstract void setRequestedTokenizationMethod(TokenizationMethod requestedTokenizationMethod);

    public abstract void setRetrievalReferenceNumber(String retrievalReferenceNumber);

    public abstract void setSaleNote(String saleNote);

    /**
     * The signature is passed as an Image object, matching getSignature.
     */
    public abstract void setSignature(Image signature);

    public abstract void setStoredValueAction(StoredValueAction storedValueAction);

    public abstract void setStoredValueCardInformation(StoredValueCardInformation storedValueCardInformation);

    public abstract void setTerminalData(String terminalData);

    public abstract void setTerminalId(String terminalId);

    public abstract void setTimestamp(String timestamp);

    /**
     * The proxy override names this parameter locationId. Java parameter names do not affect
     * overriding, so both names refer to the same value and it is written as the totals group id.
     */
    public abstract void setTotalsGroupId(String totalsGroupId);

    public abstract void setTransactionType(TransactionType transactionType);

    public abstract void setVasCommands(VasCommands vasCommands);

    /**
     * The argument is named merchantId, but the proxy passes it only to native_setVenue, never to
     * native_setMerchantId.
     */
    public abstract void setVenue(String merchantId);

    /**
     * Holds the native handle and implements each abstract method by forwarding to a private
     * native method. Because it is private and final, it cannot be named or subclassed outside
     * Payment, and callers only ever see it typed as Payment.
     */
    private static final class CppProxy extends Payment
    {
        /**
         * Opaque handle to the native object. It is final and checked to be nonzero in the
         * constructor, and it is the first argument of every instance native call here, including
         * nativeDestroy.
         */
        private final long nativeRef;
        /**
         * Starts false and flips to true once. It gates nativeDestroy so that the handle is
         * released at most once per proxy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected before the field is assigned, so any proxy that exists
            // holds a nonzero handle. For example, a construction attempt with handle 0 throws
            // RuntimeException and yields no object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            // Assigned once; because the field is final, the handle cannot be replaced later.
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object behind the handle. In this class it is called only from
         * _djinni_private_destroy, after the flag check.
         */
        private native void nativeDestroy(long nativeRef);
        /**
         * Releases the native object. Repeated calls, or calls from several threads at once, still
         * reach nativeDestroy at most once.
         */
        public void _djinni_private_destroy()
        {
            // getAndSet is atomic, so the first caller sees false and performs the release while
            // later callers see true. The local variable shadows the field, which is why the field
            // is reached as this.destroyed. For example, an explicit call flips false to true and
            // runs nativeDestroy; when finalize later calls this method, getAndSet returns true
            // and nothing happens.
            boolean destroyed = this.destroyed.getAndSet(true);
            // Only this method reads the flag. The accessors pass nativeRef without consulting it.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector finalizes the proxy, so a proxy that was never destroyed
         * explicitly still releases its native object then. The JVM decides when, or whether,
         * finalization happens, so an explicit call is the only deterministic way to release the
         * object.
         */
        protected void finalize() throws java.lang.Throwable
        {
            // Releases before delegating to Object.finalize. If an explicit destroy already ran,
            // the flag turns this step into a no-op.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Static native factory behind Payment.create(). It is declared with the return type
         * Payment, so the concrete proxy type never leaks to callers.
         */
        public static native Payment create();

        @Override
        public AccountType getAccountType()
        {
            // Forwards the handle and returns what native code produces for it. The same pattern
            // is repeated by each accessor below.
            return native_getAccountType(this.nativeRef);
        }
        /**
         * The native counterpart receives the handle as an explicit long argument, because a
         * native method cannot reach the private field by name without reflection through JNI. The
         * setters below add the value as a second argument.
         */
        private native AccountType native_getAccountType(long _nativeRef);

        @Override
        public String getAcquirerId()
        {
            // Returns the String built by native code for this call. No Java-side trimming or
            // defaulting is applied.
            return native_getAcquirerId(this.nativeRef);
        }
        private native String native_getAcquirerId(long _nativeRef);

        @Override
        public String getAcquirerName()
        {
            return native_getAcquirerName(this.nativeRef);
        }
        private native String native_getAcquirerName(long _nativeRef);

        @Override
        public String getAcquirerResponseCode()
        {
            return native_getAcquirerResponseCode(this.nativeRef);
        }
        private native String native_getAcquirerResponseCode(long _nativeRef);

        @Override
        public String getAcquirerResponseMessage()
        {
            return native_getAcquirerResponseMessage(this.nativeRef);
        }
        private native String native_getAcquirerResponseMessage(long _nativeRef);

        @Override
        public String getAdditionalAcquirerData()
        {
            return native_getAdditionalAcquirerData(this.nativeRef);
        }
        private native String native_getAdditionalAcquirerData(long _nativeRef);

        @Override
        public ArrayList<PaymentOperation> getAllowedPaymentOperations()
        {
            // The list returned here is produced by the native call on each invocation. Because
            // the abstract class has no setter for this list, changing the returned list is not a
            // shown way to change the allowed operations.
            return native_getAllowedPaymentOperations(this.nativeRef);
        }
        private native ArrayList<PaymentOperation> native_getAllowedPaymentOperations(long _nativeRef);

        @Override
        public String getAlternativePaymentId()
        {
            return native_getAlternativePaymentId(this.nativeRef);
        }
        private native String native_getAlternativePaymentId(long _nativeRef);

        @Override
        public ArrayList<String> getAlternativePaymentIds()
        {
            // Paired with native_setAlternativePaymentIds further down. Both pass
            // ArrayList<String> across the boundary.
            return native_getAlternativePaymentIds(this.nativeRef);
        }
        private native ArrayList<String> native_getAlternativePaymentIds(long _nativeRef);

        @Override
        public Decimal getAmountAvailableForRefund()
        {
            // Decimal values are returned as produced natively, with no rounding or scaling done
            // in Java.
            return native_getAmountAvailableForRefund(this.nativeRef);
        }
        private native Decimal native_getAmountAvailableForRefund(long _nativeRef);

        @Override
        public Decimal getAmountDue()
        {
            return native_getAmountDue(this.nativeRef);
        }
        private native Decimal native_getAmountDue(long _nativeRef);

        @Override
        public AmountTotals getAmounts()
        {
            // Reads the actual totals. The requested totals travel through the separate
            // native_getRequestedAmounts and native_setRequestedAmounts pair.
            return native_getAmounts(this.nativeRef);
        }
        private native AmountTotals native_getAmounts(long _nativeRef);

        @Override
        public String getAppSpecificData()
        {
            return native_getAppSpecificData(this.nativeRef);
        }
        private native String native_getAppSpecificData(long _nativeRef);

        @Override
        public String getAuthCode()
        {
            return native_getAuthCode(this.nativeRef);
        }
        private native String native_getAuthCode(long _nativeRef);

        @Override
        public String getAuthResponseText()
        {
            return native_getAuthResponseText(this.nativeRef);
        }
        private native String native_getAuthResponseText(long _nativeRef);

        @Override
        public AuthorizationResult getAuthResult()
        {
            return native_getAuthResult(this.nativeRef);
        }
        private native AuthorizationResult native_getAuthResult(long _nativeRef);

        @Override
        public AuthorizationMethod getAuthorizationMethod()
        {
            return native_getAuthorizationMethod(this.nativeRef);
        }
        private native AuthorizationMethod native_getAuthorizationMethod(long _nativeRef);

        @Override
        public CardInformation getCardInformation()
        {
            // Returns card data as one object. The only write path shown is setCardInformation
            // with a whole CardInformation.
            return native_getCardInformation(this.nativeRef);
        }
        private native CardInformation native_getCardInformation(long _nativeRef);

        @Override
        public Decimal getCashbackAmount()
        {
            return native_getCashbackAmount(this.nativeRef);
        }
        private native Decimal native_getCashbackAmount(long _nativeRef);

        @Override
        public String getCashierId()
        {
            return native_getCashierId(this.nativeRef);
        }
        private native String native_getCashierId(long _nativeRef);

        @Override
        public String getCashierName()
        {
            return native_getCashierName(this.nativeRef);
        }
        private native String native_getCashierName(long _nativeRef);

        @Override
        public String getContextData()
        {
            return native_getContextData(this.nativeRef);
        }
        private native String native_getContextData(long _nativeRef);

        @Override
        public String getCurrency()
        {
            return native_getCurrency(this.nativeRef);
        }
        private native String native_getCurrency(long _nativeRef);

        @Override
        public String getCustomerNote()
        {
            return native_getCustomerNote(this.nativeRef);
        }
        private native String native_getCustomerNote(long _nativeRef);

        @Override
        public ArrayList<DynamicCurrencyConversion> getDynamicCurrencyConversions()
        {
            return native_getDynamicCurrencyConversions(this.nativeRef);
        }
        private native ArrayList<DynamicCurrencyConversion> native_getDynamicCurrencyConversions(long _nativeRef);

        @Override
        public String getEbtVoucherNum()
        {
            return native_getEbtVoucherNum(this.nativeRef);
        }
        private native String native_getEbtVoucherNum(long _nativeRef);

        @Override
        public String getExpiryDate()
        {
            return native_getExpiryDate(this.nativeRef);
        }
        private native String native_getExpiryDate(long _nativeRef);

        @Override
        public Decimal getFeesAmount()
        {
            return native_getFeesAmount(this.nativeRef);
        }
        private native Decimal native_getFeesAmount(long _nativeRef);

        @Override
        public Decimal getGratuityAmount()
        {
            return native_getGratuityAmount(this.nativeRef);
        }
        private native Decimal native_getGratuityAmount(long _nativeRef);

        @Override
        public Boolean getHasRestrictedItem()
        {
            // The boxed Boolean from the native call is returned as is, and may be null. A caller
            // that unboxes it needs a null check first.
            return native_getHasRestrictedItem(this.nativeRef);
        }
        private native Boolean native_getHasRestrictedItem(long _nativeRef);

        @Override
        public String getHostAuthCode()
        {
            return native_getHostAuthCode(this.nativeRef);
        }
        private native String native_getHostAuthCode(long _nativeRef);

        @Override
        public Installment getInstallment()
        {
            return native_getInstallment(this.nativeRef);
        }
        private native Installment native_getInstallment(long _nativeRef);

        @Override
        public String getInvoice()
        {
            return native_getInvoice(this.nativeRef);
        }
        private native String native_getInvoice(long _nativeRef);

        @Override
        public String getLane()
        {
            return native_getLane(this.nativeRef);
        }
        private native String native_getLane(long _nativeRef);

        @Override
        public String getLocalPaymentId()
        {
            return native_getLocalPaymentId(this.nativeRef);
        }
        private native String native_getLocalPaymentId(long _nativeRef);

        @Override
        public Decimal getMaximumCompletionAmount()
        {
            return native_getMaximumCompletionAmount(this.nativeRef);
        }
        private native Decimal native_getMaximumCompletionAmount(long _nativeRef);

        @Override
        public MedicalAmounts getMedicalAmounts()
        {
            return native_getMedicalAmounts(this.nativeRef);
        }
        private native MedicalAmounts native_getMedicalAmounts(long _nativeRef);

        @Override
        public MerchantAccount getMerchantAccount()
        {
            return native_getMerchantAccount(this.nativeRef);
        }
        private native MerchantAccount native_getMerchantAccount(long _nativeRef);

        @Override
        public String getMerchantId()
        {
            return native_getMerchantId(this.nativeRef);
        }
        private native String native_getMerchantId(long _nativeRef);

        @Override
        public ArrayList<PaymentOperationHistory> getOperationsHistory()
        {
            return native_getOperationsHistory(this.nativeRef);
        }
        private native ArrayList<PaymentOperationHistory> native_getOperationsHistory(long _nativeRef);

        @Override
        public OrderType getOrderType()
        {
            return native_getOrderType(this.nativeRef);
        }
        private native OrderType native_getOrderType(long _nativeRef);

        @Override
        public Decimal getPaymentAmount()
        {
            return native_getPaymentAmount(this.nativeRef);
        }
        private native Decimal native_getPaymentAmount(long _nativeRef);

        @Override
        public String getPaymentId()
        {
            return native_getPaymentId(this.nativeRef);
        }
        private native String native_getPaymentId(long _nativeRef);

        @Override
        public String getPaymentMethod()
        {
            return native_getPaymentMethod(this.nativeRef);
        }
        private native String native_getPaymentMethod(long _nativeRef);

        @Override
        public PaymentType getPaymentType()
        {
            return native_getPaymentType(this.nativeRef);
        }
        private native PaymentType native_getPaymentType(long _nativeRef);

        @Override
        public HashMap<ReceiptType,Receipt> getReceipts()
        {
            // The map is built from the native object's receipts on each call, keyed by
            // ReceiptType.
            return native_getReceipts(this.nativeRef);
        }
        private native HashMap<ReceiptType,Receipt> native_getReceipts(long _nativeRef);

        @Override
        public String getReconciliationId()
        {
            return native_getReconciliationId(this.nativeRef);
        }
        private native String native_getReconciliationId(long _nativeRef);

        @Override
        public String getRedeemedUnits()
        {
            return native_getRedeemedUnits(this.nativeRef);
        }
        private native String native_getRedeemedUnits(long _nativeRef);

        @Override
        public String getReferenceLocalPaymentId()
        {
            return native_getReferenceLocalPaymentId(this.nativeRef);
        }
        private native String native_getReferenceLocalPaymentId(long _nativeRef);

        @Override
        public String getReferencePaymentId()
        {
            return native_getReferencePaymentId(this.nativeRef);
        }
        private native String native_getReferencePaymentId(long _nativeRef);

        @Override
        public String getReferenceTimestamp()
        {
            return native_getReferenceTimestamp(this.nativeRef);
        }
        private native String native_getReferenceTimestamp(long _nativeRef);

        @Override
        public AmountTotals getRequestedAmounts()
        {
            return native_getRequestedAmounts(this.nativeRef);
        }
        private native AmountTotals native_getRequestedAmounts(long _nativeRef);

        @Override
        public ArrayList<PresentationMethod> getRequestedCardPresentationMethods()
        {
            return native_getRequestedCardPresentationMethods(this.nativeRef);
        }
        private native ArrayList<PresentationMethod> native_getRequestedCardPresentationMethods(long _nativeRef);

        @Override
        public PaymentType getRequestedPaymentType()
        {
            return native_getRequestedPaymentType(this.nativeRef);
        }
        private native PaymentType native_getRequestedPaymentType(long _nativeRef);

        @Override
        public ArrayList<TokenParameters> getRequestedTokenParameters()
        {
            return native_getRequestedTokenParameters(this.nativeRef);
        }
        private native ArrayList<TokenParameters> native_getRequestedTokenParameters(long _nativeRef);

        @Override
        public TokenizationMethod getRequestedTokenizationMethod()
        {
            return native_getRequestedTokenizationMethod(this.nativeRef);
        }
        private native TokenizationMethod native_getRequestedTokenizationMethod(long _nativeRef);

        @Override
        public String getRetrievalReferenceNumber()
        {
            return native_getRetrievalReferenceNumber(this.nativeRef);
        }
        private native String native_getRetrievalReferenceNumber(long _nativeRef);

        @Override
        public String getSaleNote()
        {
            return native_getSaleNote(this.nativeRef);
        }
        private native String native_getSaleNote(long _nativeRef);

        @Override
        public Image getSignature()
        {
            // The Image is returned as native code produced it. Updates go through setSignature.
            return native_getSignature(this.nativeRef);
        }
        private native Image native_getSignature(long _nativeRef);

        @Override
        public StoredValueAction getStoredValueAction()
        {
            return native_getStoredValueAction(this.nativeRef);
        }
        private native StoredValueAction native_getStoredValueAction(long _nativeRef);

        @Override
        public StoredValueCardInformation getStoredValueCardInformation()
        {
            return native_getStoredValueCardInformation(this.nativeRef);
        }
        private native StoredValueCardInformation native_getStoredValueCardInformation(long _nativeRef);

        @Override
        public String getSystemTraceAuditNumber()
        {
            return native_getSystemTraceAuditNumber(this.nativeRef);
        }
        private native String native_getSystemTraceAuditNumber(long _nativeRef);

        @Override
        public Decimal getTaxAmount()
        {
            return native_getTaxAmount(this.nativeRef);
        }
        private native Decimal native_getTaxAmount(long _nativeRef);

        @Override
        public String getTerminalData()
        {
            return native_getTerminalData(this.nativeRef);
        }
        private native String native_getTerminalData(long _nativeRef);

        @Override
        public String getTerminalId()
        {
            return native_getTerminalId(this.nativeRef);
        }
        private native String native_getTerminalId(long _nativeRef);

        @Override
        public String getTimestamp()
        {
            return native_getTimestamp(this.nativeRef);
        }
        private native String native_getTimestamp(long _nativeRef);

        @Override
        public String getTotalsGroupId()
        {
            return native_getTotalsGroupId(this.nativeRef);
        }
        private native String native_getTotalsGroupId(long _nativeRef);

        @Override
        public String getTransactionId()
        {
            return native_getTransactionId(this.nativeRef);
        }
        private native String native_getTransactionId(long _nativeRef);

        @Override
        public TransactionType getTransactionType()
        {
            return native_getTransactionType(this.nativeRef);
        }
        private native TransactionType native_getTransactionType(long _nativeRef);

        @Override
        public VasCommands getVasCommands()
        {
            return native_getVasCommands(this.nativeRef);
        }
        private native VasCommands native_getVasCommands(long _nativeRef);

        @Override
        public String getVenue()
        {
            return native_getVenue(this.nativeRef);
        }
        private native String native_getVenue(long _nativeRef);

        @Override
        public boolean isDuplicate()
        {
            // Primitive boolean result, so native code must supply true or false here. There is no
            // null case, unlike isForceOffline below.
            return native_isDuplicate(this.nativeRef);
        }
        private native boolean native_isDuplicate(long _nativeRef);

        @Override
        public Boolean isForceOffline()
        {
            // The boxed result is passed through unchanged, so callers still face a possible null.
            return native_isForceOffline(this.nativeRef);
        }
        private native Boolean native_isForceOffline(long _nativeRef);

        @Override
        public boolean isOnline()
        {
            return native_isOnline(this.nativeRef);
        }
        private native boolean native_isOnline(long _nativeRef);

        @Override
        public boolean isStoredValueCard()
        {
            // No setter forwards to this flag. Its value reflects whatever the native object
            // reports.
            return native_isStoredValueCard(this.nativeRef);
        }
        private native boolean native_isStoredValueCard(long _nativeRef);

        @Override
        public void setAccountType(AccountType accountType)
        {
            // Writes immediately. There is no buffering, so a getter called right after this goes
            // back to the native object and reads from it.
            native_setAccountType(this.nativeRef, accountType);
        }
        /**
         * Setter counterparts take the handle first and the new value second. A null reference
         * value is passed through without a Java check.
         */
        private native void native_setAccountType(long _nativeRef, AccountType accountType);

        @Override
        public void setAcquirerId(String acquirerId)
        {
            native_setAcquirerId(this.nativeRef, acquirerId);
        }
        private native void native_setAcquirerId(long _nativeRef, String acquirerId);

        @Override
        public void setAcquirerName(String acquirerName)
        {
            native_setAcquirerName(this.nativeRef, acquirerName);
        }
        private native void native_setAcquirerName(long _nativeRef, String acquirerName);

        @Override
        public void setAdditionalAcquirerData(String additionalAcquirerData)
        {
            native_setAdditionalAcquirerData(this.nativeRef, additionalAcquirerData);
        }
        private native void native_setAdditionalAcquirerData(long _nativeRef, String additionalAcquirerData);

        @Override
        public void setAlternativePaymentId(String alternativePaymentId)
        {
            native_setAlternativePaymentId(this.nativeRef, alternativePaymentId);
        }
        private native void native_setAlternativePaymentId(long _nativeRef, String alternativePaymentId);

        @Override
        public void setAlternativePaymentIds(ArrayList<String> alternativePaymentIds)
        {
            native_setAlternativePaymentIds(this.nativeRef, alternativePaymentIds);
        }
        private native void native_setAlternativePaymentIds(long _nativeRef, ArrayList<String> alternativePaymentIds);

        @Override
        public void setAppSpecificData(String appSpecificData)
        {
            native_setAppSpecificData(this.nativeRef, appSpecificData);
        }
        private native void native_setAppSpecificData(long _nativeRef, String appSpecificData);

        @Override
        public void setAuthCode(String authCode)
        {
            native_setAuthCode(this.nativeRef, authCode);
        }
        private native void native_setAuthCode(long _nativeRef, String authCode);

        @Override
        public void setAuthResponseText(String authResponseText)
        {
            native_setAuthResponseText(this.nativeRef, authResponseText);
        }
        private native void native_setAuthResponseText(long _nativeRef, String authResponseText);

        @Override
        public void setAuthResult(AuthorizationResult authResult)
        {
            native_setAuthResult(this.nativeRef, authResult);
        }
        private native void native_setAuthResult(long _nativeRef, AuthorizationResult authResult);

        @Override
        public void setAuthorizationMethod(AuthorizationMethod authorizationMethod)
        {
            native_setAuthorizationMethod(this.nativeRef, authorizationMethod);
        }
        private native void native_setAuthorizationMethod(long _nativeRef, AuthorizationMethod authorizationMethod);

        @Override
        public void setCardInformation(CardInformation cardInformation)
        {
            // Sends the whole CardInformation object in one call; individual card fields cannot be
            // set from this class.
            native_setCardInformation(this.nativeRef, cardInformation);
        }
        private native void native_setCardInformation(long _nativeRef, CardInformation cardInformation);

        @Override
        public void setCashierId(String cashierId)
        {
            native_setCashierId(this.nativeRef, cashierId);
        }
        private native void native_setCashierId(long _nativeRef, String cashierId);

        @Override
        public void setCashierName(String cashierName)
        {
            native_setCashierName(this.nativeRef, cashierName);
        }
        private native void native_setCashierName(long _nativeRef, String cashierName);

        @Override
        public void setContextData(String contextData)
        {
            native_setContextData(this.nativeRef, contextData);
        }
        private native void native_setContextData(long _nativeRef, String contextData);

        @Override
        public void setCurrency(String currency)
        {
            native_setCurrency(this.nativeRef, currency);
        }
        private native void native_setCurrency(long _nativeRef, String currency);

        @Override
        public void setCustomerNote(String customerNote)
        {
            native_setCustomerNote(this.nativeRef, customerNote);
        }
        private native void native_setCustomerNote(long _nativeRef, String customerNote);

        @Override
        public void setDuplicate(boolean isDuplicate)
        {
            // Sends a primitive boolean, so the value cannot be null at this boundary.
            native_setDuplicate(this.nativeRef, isDuplicate);
        }
        private native void native_setDuplicate(long _nativeRef, boolean isDuplicate);

        @Override
        public void setDynamicCurrencyConversions(ArrayList<DynamicCurrencyConversion> dynamicCurrencyConversions)
        {
            native_setDynamicCurrencyConversions(this.nativeRef, dynamicCurrencyConversions);
        }
        private native void native_setDynamicCurrencyConversions(long _nativeRef, ArrayList<DynamicCurrencyConversion> dynamicCurrencyConversions);

        @Override
        public void setEbtVoucherNum(String ebtVoucherNum)
        {
            native_setEbtVoucherNum(this.nativeRef, ebtVoucherNum);
        }
        private native void native_setEbtVoucherNum(long _nativeRef, String ebtVoucherNum);

        @Override
        public void setForceOffline(Boolean forceOffline)
        {
            // Passes a boxed Boolean, so null crosses to native code unchanged if the caller
            // supplies it.
            native_setForceOffline(this.nativeRef, forceOffline);
        }
        private native void native_setForceOffline(long _nativeRef, Boolean forceOffline);

        @Override
        public void setHasRestrictedItem(Boolean hasRestrictedItem)
        {
            // Forwards the boxed value, including null, to the native setter.
            native_setHasRestrictedItem(this.nativeRef, hasRestrictedItem);
        }
        private native void native_setHasRestrictedItem(long _nativeRef, Boolean hasRestrictedItem);

        @Override
        public void setHostAuthCode(String hostAuthCode)
        {
            native_setHostAuthCode(this.nativeRef, hostAuthCode);
        }
        private native void native_setHostAuthCode(long _nativeRef, String hostAuthCode);

        @Override
        public void setInstallment(Installment installment)
        {
            native_setInstallment(this.nativeRef, installment);
        }
        private native void native_setInstallment(long _nativeRef, Installment installment);

        @Override
        public void setInvoice(String invoice)
        {
            native_setInvoice(this.nativeRef, invoice);
        }
        private native void native_setInvoice(long _nativeRef, String invoice);

        @Override
        public void setLane(String lane)
        {
            native_setLane(this.nativeRef, lane);
        }
        private native void native_setLane(long _nativeRef, String lane);

        @Override
        public void setLocalPaymentId(String localPaymentId)
        {
            native_setLocalPaymentId(this.nativeRef, localPaymentId);
        }
        private native void native_setLocalPaymentId(long _nativeRef, String localPaymentId);

        @Override
        public void setMedicalAmounts(MedicalAmounts medicalAmounts)
        {
            native_setMedicalAmounts(this.nativeRef, medicalAmounts);
        }
        private native void native_setMedicalAmounts(long _nativeRef, MedicalAmounts medicalAmounts);

        @Override
        public void setMerchantAccount(MerchantAccount merchantAccount)
        {
            native_setMerchantAccount(this.nativeRef, merchantAccount);
        }
        private native void native_setMerchantAccount(long _nativeRef, MerchantAccount merchantAccount);

        @Override
        public void setMerchantId(String merchantId)
        {
            native_setMerchantId(this.nativeRef, merchantId);
        }
        private native void native_setMerchantId(long _nativeRef, String merchantId);

        @Override
        public void setOnline(boolean isOnline)
        {
            native_setOnline(this.nativeRef, isOnline);
        }
        private native void native_setOnline(long _nativeRef, boolean isOnline);

        @Override
        public void setOrderType(OrderType orderType)
        {
            native_setOrderType(this.nativeRef, orderType);
        }
        private native void native_setOrderType(long _nativeRef, OrderType orderType);

        @Override
        public void setPaymentId(String paymentId)
        {
            native_setPaymentId(this.nativeRef, paymentId);
        }
        private native void native_setPaymentId(long _nativeRef, String paymentId);

        @Override
        public void setPaymentMethod(String paymentMethod)
        {
            native_setPaymentMethod(this.nativeRef, paymentMethod);
        }
        private native void native_setPaymentMethod(long _nativeRef, String paymentMethod);

        @Override
        public void setPaymentType(PaymentType paymentType)
        {
            native_setPaymentType(this.nativeRef, paymentType);
        }
        private native void native_setPaymentType(long _nativeRef, PaymentType paymentType);

        @Override
        public void setReceipt(Receipt receipt)
        {
            // Sends a single receipt with no ReceiptType. Any keying into the map that getReceipts
            // returns happens natively.
            native_setReceipt(this.nativeRef, receipt);
        }
        private native void native_setReceipt(long _nativeRef, Receipt receipt);

        @Override
        public void setReconciliationId(String reconciliationId)
        {
            native_setReconciliationId(this.nativeRef, reconciliationId);
        }
        private native void native_setReconciliationId(long _nativeRef, String reconciliationId);

        @Override
        public void setRedeemedUnits(String redeemedUnits)
        {
            native_setRedeemedUnits(this.nativeRef, redeemedUnits);
        }
        private native void native_setRedeemedUnits(long _nativeRef, String redeemedUnits);

        @Override
        public void setReferenceLocalPaymentId(String referenceLocalPaymentId)
        {
            native_setReferenceLocalPaymentId(this.nativeRef, referenceLocalPaymentId);
        }
        private native void native_setReferenceLocalPaymentId(long _nativeRef, String referenceLocalPaymentId);

        @Override
        public void setReferencePaymentId(String referencePaymentId)
        {
            native_setReferencePaymentId(this.nativeRef, referencePaymentId);
        }
        private native void native_setReferencePaymentId(long _nativeRef, String referencePaymentId);

        @Override
        public void setReferenceTimestamp(String referenceTimestamp)
        {
            native_setReferenceTimestamp(this.nativeRef, referenceTimestamp);
        }
        private native void native_setReferenceTimestamp(long _nativeRef, String referenceTimestamp);

        @Override
        public void setRequestedAmounts(AmountTotals requestedAmounts)
        {
            // This is the only amount group written from Java. getAmounts still reads through its
            // own native method.
            native_setRequestedAmounts(this.nativeRef, requestedAmounts);
        }
        private native void native_setRequestedAmounts(long _nativeRef, AmountTotals requestedAmounts);

        @Override
        public void setRequestedCardPresentationMethods(ArrayList<PresentationMethod> requestedCardPresentationMethods)
        {
            // The list reference is passed to native code as is. Java makes no defensive copy
            // before the call.
            native_setRequestedCardPresentationMethods(this.nativeRef, requestedCardPresentationMethods);
        }
        private native void native_setRequestedCardPresentationMethods(long _nativeRef, ArrayList<PresentationMethod> requestedCardPresentationMethods);

        @Override
        public void setRequestedPaymentType(PaymentType requestedPaymentType)
        {
            native_setRequestedPaymentType(this.nativeRef, requestedPaymentType);
        }
        private native void native_setRequestedPaymentType(long _nativeRef, PaymentType requestedPaymentType);

        @Override
        public void setRequestedTokenParameters(ArrayList<TokenParameters> requestedTokenParameters)
        {
            native_setRequestedTokenParameters(this.nativeRef, requestedTokenParameters);
        }
        private native void native_setRequestedTokenParameters(long _nativeRef, ArrayList<TokenParameters> requestedTokenParameters);

        @Override
        public void setRequestedTokenizationMethod(TokenizationMethod requestedTokenizationMethod)
        {
            native_setRequestedTokenizationMethod(this.nativeRef, requestedTokenizationMethod);
        }
        private native void native_setRequestedTokenizationMethod(long _nativeRef, TokenizationMethod requestedTokenizationMethod);

        @Override
        public void setRetrievalReferenceNumber(String retrievalReferenceNumber)
        {
            native_setRetrievalReferenceNumber(this.nativeRef, retrievalReferenceNumber);
        }
        private native void native_setRetrievalReferenceNumber(long _nativeRef, String retrievalReferenceNumber);

        @Override
        public void setSaleNote(String saleNote)
        {
            native_setSaleNote(this.nativeRef, saleNote);
        }
        private native void native_setSaleNote(long _nativeRef, String saleNote);

        @Override
        public void setSignature(Image signature)
        {
            // Forwards the Image to native storage, and getSignature reads it back through
            // native_getSignature.
            native_setSignature(this.nativeRef, signature);
        }
        private native void native_setSignature(long _nativeRef, Image signature);

        @Override
        public void setStoredValueAction(StoredValueAction storedValueAction)
        {
            native_setStoredValueAction(this.nativeRef, storedValueAction);
        }
        private native void native_setStoredValueAction(long _nativeRef, StoredValueAction storedValueAction);

        @Override
        public void setStoredValueCardInformation(StoredValueCardInformation storedValueCardInformation)
        {
            native_setStoredValueCardInformation(this.nativeRef, storedValueCardInformation);
        }
        private native void native_setStoredValueCardInformation(long _nativeRef, StoredValueCardInformation storedValueCardInformation);

        @Override
        public void setTerminalData(String terminalData)
        {
            native_setTerminalData(this.nativeRef, terminalData);
        }
        private native void native_setTerminalData(long _nativeRef, String terminalData);

        @Override
        public void setTerminalId(String terminalId)
        {
            native_setTerminalId(this.nativeRef, terminalId);
        }
        private native void native_setTerminalId(long _nativeRef, String terminalId);

        @Override
        public void setTimestamp(String timestamp)
        {
            native_setTimestamp(this.nativeRef, timestamp);
        }
        private native void native_setTimestamp(long _nativeRef, String timestamp);

        @Override
        public void setTotalsGroupId(String locationId)
        {
            // The argument named locationId is forwarded to native_setTotalsGroupId unchanged. The
            // name differs from the abstract declaration's totalsGroupId without any effect on
            // behavior.
            native_setTotalsGroupId(this.nativeRef, locationId);
        }
        /**
         * The native setter takes the same String, named locationId here as well.
         */
        private native void native_setTotalsGroupId(long _nativeRef, String locationId);

        @Override
        public void setTransactionType(TransactionType transactionType)
        {
            native_setTransactionType(this.nativeRef, transactionType);
        }
        private native void native_setTransactionType(long _nativeRef, TransactionType transactionType);

        @Override
        public void setVasCommands(VasCommands vasCommands)
        {
            native_setVasCommands(this.nativeRef, vasCommands);
        }
        private native void native_setVasCommands(long _nativeRef, VasCommands vasCommands);

        @Override
        public void setVenue(String merchantId)
        {
            // The value named merchantId goes only to native_setVenue. setMerchantId uses the
            // separate native_setMerchantId.
            native_setVenue(this.nativeRef, merchantId);
        }
        /**
         * This is the last native binding. Like the others, it needs a matching native
         * implementation loaded before the first call, otherwise UnsatisfiedLinkError is thrown.
         */
        private native void native_setVenue(long _nativeRef, String merchantId);
    }
}
