/*
 * Builds and reads a transaction search request whose state is held by native code rather than by
 * Java fields. The abstract class declares the query's fields: time, expiry, amount, payment-id
 * and transaction-id bounds, paging, identifiers, notes, flags and payment lists. The nested
 * CppProxy implements each accessor by passing its stored native handle, plus the caller's
 * arguments, to a matching native method. Callers get an instance from create(), then set and read
 * fields in any order. The proxy releases its native object once, through _djinni_private_destroy
 * or else from finalize.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every accessor here is abstract, so all behaviour lives in CppProxy. Nullable values use boxed
 * types (Long, Integer, Boolean) or object types. The pair
 * isQueryingLastTransaction/setQueryingLastTransaction is the only one using primitive boolean, so
 * it alone can never carry null.
 */
public abstract class TransactionQuery {
    /**
     * Delegates straight to the static native CppProxy.create(). Java adds no check of its own, so
     * what object comes back, and whether it can be null, rests entirely on that native call.
     * Callers only ever hold the result as TransactionQuery, because CppProxy is private.
     */
    public static TransactionQuery create()
    {
        return CppProxy.create();
    }

    /**
     * The proxy passes the Payment reference through untouched, so how a duplicate or a null
     * payment is treated is decided entirely on the native side.
     */
    public abstract void addPayment(Payment payment);

    /**
     * Plain String ids have their own add, remove and set methods, separate from the methods
     * taking Payment objects. Here too nothing is checked in Java before the native call.
     */
    public abstract void addPaymentId(String paymentId);

    public abstract CardInformation getCardInformation();

    public abstract String getCustomerNote();

    public abstract String getEndPaymentId();

    /**
     * The return type is boxed Long, so null is a possible value. Writing long t = q.getEndTime()
     * would throw NullPointerException on unboxing if null came back. The same holds for every
     * Long time getter here.
     */
    public abstract Long getEndTime();

    /**
     * Amount bounds use the SDK's Decimal type rather than a floating-point primitive. They are
     * handed across as object references with no conversion in Java.
     */
    public abstract Decimal getEndTransAmount();

    public abstract String getEndTransactionId();

    public abstract Long getExpiryEndTime();

    public abstract Long getExpiryStartTime();

    public abstract ArrayList<String> getFieldsToRetrieve();

    /**
     * getLimit and getOffset return boxed Integer, so int n = q.getLimit() throws
     * NullPointerException when the native side yields null. Unboxing only after a null check
     * avoids that.
     */
    public abstract Integer getLimit();

    public abstract String getMerchantId();

    public abstract Integer getOffset();

    public abstract ArrayList<String> getPaymentIds();

    public abstract ArrayList<Payment> getPayments();

    public abstract String getQueryId();

    public abstract String getReconciliationId();

    public abstract String getSaleNote();

    public abstract String getShiftId();

    public abstract String getStartPaymentId();

    public abstract Long getStartTime();

    public abstract Decimal getStartTransAmount();

    public abstract String getStartTransactionId();

    public abstract String getTerminalId();

    public abstract String getUserId();

    /**
     * Five of the six is-prefixed getters return Boolean, which allows three states: true, false
     * and null. A plain if (q.isAllPos()) throws NullPointerException in the null case. Only
     * isQueryingLastTransaction returns primitive boolean.
     */
    public abstract Boolean isAllPos();

    public abstract Boolean isExcludeUploaded();

    public abstract Boolean isOffline();

    public abstract boolean isQueryingLastTransaction();

    public abstract Boolean isReversalsOnly();

    public abstract Boolean isSearchingWithCommand();

    /**
     * Removes by object reference; how the given Payment is matched against payments already in
     * the query is settled natively.
     */
    public abstract void removePayment(Payment payment);

    public abstract void removePaymentId(String string);

    public abstract void removePaymentIds(ArrayList<String> paymentIds);

    public abstract void removePayments(ArrayList<Payment> payments);

    public abstract void setAllPos(Boolean allPos);

    public abstract void setCardInformation(CardInformation cardInformation);

    public abstract void setCustomerNote(String customerNote);

    /**
     * The start and end local-payment-id setters are separate native calls from
     * setStartPaymentId/setEndPaymentId. Java does not link the two pairs in any way.
     */
    public abstract void setEndLocalPaymentId(String id);

    public abstract void setEndPaymentId(String endPaymentId);

    public abstract void setEndTime(Long endTime);

    public abstract void setEndTransAmount(Decimal endTransAmount);

    public abstract void setEndTransactionId(String endTransID);

    public abstract void setExcludeUploaded(Boolean excludeUploaded);

    public abstract void setExpiryEndTime(Long expiryEndTime);

    public abstract void setExpiryStartTime(Long expiryStartTime);

    public abstract void setFieldsToRetrieve(ArrayList<String> fieldsToRetrieve);

    public abstract void setLimit(Integer limit);

    public abstract void setMerchantId(String merchantId);

    /**
     * The parameter is named endOffline, but it is the single value forwarded unchanged to
     * native_setOffline.
     */
    public abstract void setOffline(Boolean endOffline);

    public abstract void setOffset(Integer offset);

    public abstract void setPaymentIds(ArrayList<String> paymentIds);

    public abstract void setPayments(ArrayList<Payment> payments);

    /**
     * Takes primitive boolean, so unlike every other flag setter it can never be given null.
     */
    public abstract void setQueryingLastTransaction(boolean val);

    public abstract void setReconciliationId(String reconciliationId);

    public abstract void setReversalsOnly(Boolean reversalsOnly);

    public abstract void setSaleNote(String saleNote);

    /**
     * Note the naming mismatch: this setter's getter is isSearchingWithCommand, not
     * isSearchWithCommand. Searches for one name will miss the other.
     */
    public abstract void setSearchWithCommand(Boolean searchWithCommand);

    public abstract void setShiftId(String shiftId);

    public abstract void setStartLocalPaymentId(String id);

    public abstract void setStartPaymentId(String startPaymentId);

    public abstract void setStartTime(Long startTime);

    public abstract void setStartTransAmount(Decimal startTransAmount);

    public abstract void setStartTransactionId(String startTransactionId);

    public abstract void setTerminalId(String terminalId);

    public abstract void setUserId(String userId);

    /**
     * Each capability constant's value is identical to its own field name. No code in this class
     * reads them, so changing a value only affects code outside this class that compares strings
     * against it.
     */
    public static final String TRANSACTION_QUERY_BY_PAYMENT_CAPABILITY = "TRANSACTION_QUERY_BY_PAYMENT_CAPABILITY";
    public static final String TRANSACTION_QUERY_FILTER_FIELDS_CAPABILITY = "TRANSACTION_QUERY_FILTER_FIELDS_CAPABILITY";
    public static final String TRANSACTION_QUERY_PAYMENT_ID_BOUNDS_CAPABILITY = "TRANSACTION_QUERY_PAYMENT_ID_BOUNDS_CAPABILITY";

    /**
     * Private implementation that owns the native handle. Each override is a single call to a
     * private native method, with this.nativeRef first and the caller's arguments after it,
     * unchanged. Adding a field takes three matching pieces: the abstract declaration, the
     * override, and the native declaration. A native method whose name or signature the loaded
     * library does not provide fails with UnsatisfiedLinkError on first call.
     */
    private static final class CppProxy extends TransactionQuery
    {
        /**
         * Opaque native handle, fixed at construction. Because it is final, a proxy always refers
         * to the same native object, and the constructor guarantees it is never zero.
         */
        private final long nativeRef;
        /**
         * Records whether the native object has already been released. Using AtomicBoolean lets an
         * explicit destroy and the finalizer thread race without releasing the handle twice.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, and not called from any Java statement in this file.
         */
        private CppProxy(long nativeRef)
        {
            // A zero handle is refused before the field is assigned. For example, new CppProxy(0)
            // throws RuntimeException, so no proxy with nativeRef 0 ever exists to reach the
            // native_ methods.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Frees the native object for the handle. The only caller is _djinni_private_destroy, so
         * its once-only guard always applies.
         */
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous value and stores true atomically. The first call sees
            // false and releases the handle. Any later call sees true and does nothing, including
            // the call finalize makes after an explicit destroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector finalizes the proxy, which covers callers that never
         * destroyed it explicitly. super.finalize() is still called afterwards.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Native factory behind TransactionQuery.create(). Being static, it needs no instance or
         * handle to be called.
         */
        public static native TransactionQuery create();

        /**
         * Every override from here down forwards this.nativeRef and its arguments, then returns
         * nothing or the native result. None of them consults destroyed, so callers must not use
         * the proxy after destroying it.
         */
        @Override
        public void addPayment(Payment payment)
        {
            native_addPayment(this.nativeRef, payment);
        }
        private native void native_addPayment(long _nativeRef, Payment payment);

        @Override
        public void addPaymentId(String paymentId)
        {
            native_addPaymentId(this.nativeRef, paymentId);
        }
        private native void native_addPaymentId(long _nativeRef, String paymentId);

        @Override
        public CardInformation getCardInformation()
        {
            return native_getCardInformation(this.nativeRef);
        }
        private native CardInformation native_getCardInformation(long _nativeRef);

        @Override
        public String getCustomerNote()
        {
            return native_getCustomerNote(this.nativeRef);
        }
        private native String native_getCustomerNote(long _nativeRef);

        @Override
        public String getEndPaymentId()
        {
            return native_getEndPaymentId(this.nativeRef);
        }
        private native String native_getEndPaymentId(long _nativeRef);

        @Override
        public Long getEndTime()
        {
            return native_getEndTime(this.nativeRef);
        }
        private native Long native_getEndTime(long _nativeRef);

        @Override
        public Decimal getEndTransAmount()
        {
            return native_getEndTransAmount(this.nativeRef);
        }
        private native Decimal native_getEndTransAmount(long _nativeRef);

        @Override
        public String getEndTransactionId()
        {
            return native_getEndTransactionId(this.nativeRef);
        }
        private native String native_getEndTransactionId(long _nativeRef);

        @Override
        public Long getExpiryEndTime()
        {
            return native_getExpiryEndTime(this.nativeRef);
        }
        private native Long native_getExpiryEndTime(long _nativeRef);

        @Override
        public Long getExpiryStartTime()
        {
            return native_getExpiryStartTime(this.nativeRef);
        }
        private native Long native_getExpiryStartTime(long _nativeRef);

        /**
         * Returns whatever list the native call produces; Java neither copies nor wraps it before
         * handing it to the caller.
         */
        @Override
        public ArrayList<String> getFieldsToRetrieve()
        {
            return native_getFieldsToRetrieve(this.nativeRef);
        }
        private native ArrayList<String> native_getFieldsToRetrieve(long _nativeRef);

        @Override
        public Integer getLimit()
        {
            return native_getLimit(this.nativeRef);
        }
        private native Integer native_getLimit(long _nativeRef);

        @Override
        public String getMerchantId()
        {
            return native_getMerchantId(this.nativeRef);
        }
        private native String native_getMerchantId(long _nativeRef);

        @Override
        public Integer getOffset()
        {
            return native_getOffset(this.nativeRef);
        }
        private native Integer native_getOffset(long _nativeRef);

        @Override
        public ArrayList<String> getPaymentIds()
        {
            return native_getPaymentIds(this.nativeRef);
        }
        private native ArrayList<String> native_getPaymentIds(long _nativeRef);

        @Override
        public ArrayList<Payment> getPayments()
        {
            return native_getPayments(this.nativeRef);
        }
        private native ArrayList<Payment> native_getPayments(long _nativeRef);

        @Override
        public String getQueryId()
        {
            return native_getQueryId(this.nativeRef);
        }
        private native String native_getQueryId(long _nativeRef);

        @Override
        public String getReconciliationId()
        {
            return native_getReconciliationId(this.nativeRef);
        }
        private native String native_getReconciliationId(long _nativeRef);

        @Override
        public String getSaleNote()
        {
            return native_getSaleNote(this.nativeRef);
        }
        private native String native_getSaleNote(long _nativeRef);

        @Override
        public String getShiftId()
        {
            return native_getShiftId(this.nativeRef);
        }
        private native String native_getShiftId(long _nativeRef);

        @Override
        public String getStartPaymentId()
        {
            return native_getStartPaymentId(this.nativeRef);
        }
        private native String native_getStartPaymentId(long _nativeRef);

        @Override
        public Long getStartTime()
        {
            return native_getStartTime(this.nativeRef);
        }
        private native Long native_getStartTime(long _nativeRef);

        @Override
        public Decimal getStartTransAmount()
        {
            return native_getStartTransAmount(this.nativeRef);
        }
        private native Decimal native_getStartTransAmount(long _nativeRef);

        @Override
        public String getStartTransactionId()
        {
            return native_getStartTransactionId(this.nativeRef);
        }
        private native String native_getStartTransactionId(long _nativeRef);

        @Override
        public String getTerminalId()
        {
            return native_getTerminalId(this.nativeRef);
        }
        private native String native_getTerminalId(long _nativeRef);

        @Override
        public String getUserId()
        {
            return native_getUserId(this.nativeRef);
        }
        private native String native_getUserId(long _nativeRef);

        @Override
        public Boolean isAllPos()
        {
            return native_isAllPos(this.nativeRef);
        }
        private native Boolean native_isAllPos(long _nativeRef);

        @Override
        public Boolean isExcludeUploaded()
        {
            return native_isExcludeUploaded(this.nativeRef);
        }
        private native Boolean native_isExcludeUploaded(long _nativeRef);

        @Override
        public Boolean isOffline()
        {
            return native_isOffline(this.nativeRef);
        }
        private native Boolean native_isOffline(long _nativeRef);

        /**
         * The only getter here with a primitive return type, so there is no null case to handle.
         */
        @Override
        public boolean isQueryingLastTransaction()
        {
            return native_isQueryingLastTransaction(this.nativeRef);
        }
        private native boolean native_isQueryingLastTransaction(long _nativeRef);

        @Override
        public Boolean isReversalsOnly()
        {
            return native_isReversalsOnly(this.nativeRef);
        }
        private native Boolean native_isReversalsOnly(long _nativeRef);

        @Override
        public Boolean isSearchingWithCommand()
        {
            return native_isSearchingWithCommand(this.nativeRef);
        }
        private native Boolean native_isSearchingWithCommand(long _nativeRef);

        @Override
        public void removePayment(Payment payment)
        {
            native_removePayment(this.nativeRef, payment);
        }
        private native void native_removePayment(long _nativeRef, Payment payment);

        @Override
        public void removePaymentId(String string)
        {
            native_removePaymentId(this.nativeRef, string);
        }
        private native void native_removePaymentId(long _nativeRef, String string);

        /**
         * Bulk removal passes the whole ArrayList in a single native call rather than looping over
         * removePaymentId in Java.
         */
        @Override
        public void removePaymentIds(ArrayList<String> paymentIds)
        {
            native_removePaymentIds(this.nativeRef, paymentIds);
        }
        private native void native_removePaymentIds(long _nativeRef, ArrayList<String> paymentIds);

        @Override
        public void removePayments(ArrayList<Payment> payments)
        {
            native_removePayments(this.nativeRef, payments);
        }
        private native void native_removePayments(long _nativeRef, ArrayList<Payment> payments);

        @Override
        public void setAllPos(Boolean allPos)
        {
            native_setAllPos(this.nativeRef, allPos);
        }
        private native void native_setAllPos(long _nativeRef, Boolean allPos);

        @Override
        public void setCardInformation(CardInformation cardInformation)
        {
            native_setCardInformation(this.nativeRef, cardInformation);
        }
        private native void native_setCardInformation(long _nativeRef, CardInformation cardInformation);

        @Override
        public void setCustomerNote(String customerNote)
        {
            native_setCustomerNote(this.nativeRef, customerNote);
        }
        private native void native_setCustomerNote(long _nativeRef, String customerNote);

        @Override
        public void setEndLocalPaymentId(String id)
        {
            native_setEndLocalPaymentId(this.nativeRef, id);
        }
        private native void native_setEndLocalPaymentId(long _nativeRef, String id);

        @Override
        public void setEndPaymentId(String endPaymentId)
        {
            native_setEndPaymentId(this.nativeRef, endPaymentId);
        }
        private native void native_setEndPaymentId(long _nativeRef, String endPaymentId);

        @Override
        public void setEndTime(Long endTime)
        {
            native_setEndTime(this.nativeRef, endTime);
        }
        private native void native_setEndTime(long _nativeRef, Long endTime);

        @Override
        public void setEndTransAmount(Decimal endTransAmount)
        {
            native_setEndTransAmount(this.nativeRef, endTransAmount);
        }
        private native void native_setEndTransAmount(long _nativeRef, Decimal endTransAmount);

        @Override
        public void setEndTransactionId(String endTransID)
        {
            native_setEndTransactionId(this.nativeRef, endTransID);
        }
        private native void native_setEndTransactionId(long _nativeRef, String endTransID);

        @Override
        public void setExcludeUploaded(Boolean excludeUploaded)
        {
            native_setExcludeUploaded(this.nativeRef, excludeUploaded);
        }
        private native void native_setExcludeUploaded(long _nativeRef, Boolean excludeUploaded);

        @Override
        public void setExpiryEndTime(Long expiryEndTime)
        {
            native_setExpiryEndTime(this.nativeRef, expiryEndTime);
        }
        private native void native_setExpiryEndTime(long _nativeRef, Long expiryEndTime);

        @Override
        public void setExpiryStartTime(Long expiryStartTime)
        {
            native_setExpiryStartTime(this.nativeRef, expiryStartTime);
        }
        private native void native_setExpiryStartTime(long _nativeRef, Long expiryStartTime);

        /**
         * The caller's list reference goes straight to the native call with no Java-side copy or
         * null check.
         */
        @Override
        public void setFieldsToRetrieve(ArrayList<String> fieldsToRetrieve)
        {
            native_setFieldsToRetrieve(this.nativeRef, fieldsToRetrieve);
        }
        private native void native_setFieldsToRetrieve(long _nativeRef, ArrayList<String> fieldsToRetrieve);

        @Override
        public void setLimit(Integer limit)
        {
            native_setLimit(this.nativeRef, limit);
        }
        private native void native_setLimit(long _nativeRef, Integer limit);

        @Override
        public void setMerchantId(String merchantId)
        {
            native_setMerchantId(this.nativeRef, merchantId);
        }
        private native void native_setMerchantId(long _nativeRef, String merchantId);

        @Override
        public void setOffline(Boolean endOffline)
        {
            native_setOffline(this.nativeRef, endOffline);
        }
        private native void native_setOffline(long _nativeRef, Boolean endOffline);

        @Override
        public void setOffset(Integer offset)
        {
            native_setOffset(this.nativeRef, offset);
        }
        private native void native_setOffset(long _nativeRef, Integer offset);

        @Override
        public void setPaymentIds(ArrayList<String> paymentIds)
        {
            native_setPaymentIds(this.nativeRef, paymentIds);
        }
        private native void native_setPaymentIds(long _nativeRef, ArrayList<String> paymentIds);

        @Override
        public void setPayments(ArrayList<Payment> payments)
        {
            native_setPayments(this.nativeRef, payments);
        }
        private native void native_setPayments(long _nativeRef, ArrayList<Payment> payments);

        /**
         * The only setter whose native signature takes primitive boolean rather than Boolean.
         */
        @Override
        public void setQueryingLastTransaction(boolean val)
        {
            native_setQueryingLastTransaction(this.nativeRef, val);
        }
        private native void native_setQueryingLastTransaction(long _nativeRef, boolean val);

        @Override
        public void setReconciliationId(String reconciliationId)
        {
            native_setReconciliationId(this.nativeRef, reconciliationId);
        }
        private native void native_setReconciliationId(long _nativeRef, String reconciliationId);

        @Override
        public void setReversalsOnly(Boolean reversalsOnly)
        {
            native_setReversalsOnly(this.nativeRef, reversalsOnly);
        }
        private native void native_setReversalsOnly(long _nativeRef, Boolean reversalsOnly);

        @Override
        public void setSaleNote(String saleNote)
        {
            native_setSaleNote(this.nativeRef, saleNote);
        }
        private native void native_setSaleNote(long _nativeRef, String saleNote);

        @Override
        public void setSearchWithCommand(Boolean searchWithCommand)
        {
            native_setSearchWithCommand(this.nativeRef, searchWithCommand);
        }
        private native void native_setSearchWithCommand(long _nativeRef, Boolean searchWithCommand);

        @Override
        public void setShiftId(String shiftId)
        {
            native_setShiftId(this.nativeRef, shiftId);
        }
        private native void native_setShiftId(long _nativeRef, String shiftId);

        @Override
        public void setStartLocalPaymentId(String id)
        {
            native_setStartLocalPaymentId(this.nativeRef, id);
        }
        private native void native_setStartLocalPaymentId(long _nativeRef, String id);

        @Override
        public void setStartPaymentId(String startPaymentId)
        {
            native_setStartPaymentId(this.nativeRef, startPaymentId);
        }
        private native void native_setStartPaymentId(long _nativeRef, String startPaymentId);

        @Override
        public void setStartTime(Long startTime)
        {
            native_setStartTime(this.nativeRef, startTime);
        }
        private native void native_setStartTime(long _nativeRef, Long startTime);

        @Override
        public void setStartTransAmount(Decimal startTransAmount)
        {
            native_setStartTransAmount(this.nativeRef, startTransAmount);
        }
        private native void native_setStartTransAmount(long _nativeRef, Decimal startTransAmount);

        @Override
        public void setStartTransactionId(String startTransactionId)
        {
            native_setStartTransactionId(this.nativeRef, startTransactionId);
        }
        private native void native_setStartTransactionId(long _nativeRef, String startTransactionId);

        /**
         * The terminal, user, shift, merchant and reconciliation id setters all follow the same
         * one-call forwarding of a String, which Java allows to be null.
         */
        @Override
        public void setTerminalId(String terminalId)
        {
            native_setTerminalId(this.nativeRef, terminalId);
        }
        private native void native_setTerminalId(long _nativeRef, String terminalId);

        @Override
        public void setUserId(String userId)
        {
            native_setUserId(this.nativeRef, userId);
        }
        private native void native_setUserId(long _nativeRef, String userId);
    }
}
