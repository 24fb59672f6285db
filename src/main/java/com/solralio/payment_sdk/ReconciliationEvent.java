/*
 * Gives Java access to a reconciliation event, including host identifiers, batch and settlement
 * date-times, a report receipt, and lists of summaries and totals. All of these are fetched from
 * native code on demand. The private CppProxy subclass stores one non-zero native handle, and each
 * override passes it to a same-named native_ method. Nothing is cached on the Java side, so
 * repeated calls go back to native code each time. The native object is freed once through
 * _djinni_private_destroy, called directly or from finalize.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReconciliationEvent {

    /**
     * Type names as fixed strings. The proxy consults none of these three constants, since its
     * getType result comes from native code.
     */
    public static final String GROUP_TOTALS_TYPE = "GroupTotalsEvent";
    public static final String ACTIVE_TOTALS_TYPE = "ActiveTotalsEvent";
    public static final String TYPE = "ReconciliationEvent";


    public abstract String getEventId();
    public abstract int getStatus();
    public abstract String getMessage();
    public abstract String getInvoiceId();
    public abstract String getSessionId();
    public abstract String getType();
    public abstract String getReconciliationId();
    public abstract String getCutoverHostId();
    public abstract String getStartHostId();
    public abstract String getEndHostId();
    /**
     * Date-times are returned as plain Strings, so the Java side does no parsing or format
     * checking.
     */
    public abstract String getBatchOpenDatetime();
    public abstract String getBatchCloseDatetime();
    public abstract String getSettlementDatetime();
    public abstract Transaction getTransaction();
    public abstract Receipt getReport();
    /**
     * Each call fetches the list from native code anew. Whether it comes back empty or null is up
     * to the native side, since no check is made here.
     */
    public abstract ArrayList<ReconciliationSummary> getReconciliationSummaries();
    public abstract ArrayList<ReconciliationTotal> getReconciliationTotals();
    /**
     * Builds a TransactionEventResponse for this event in native code. Like the getters, it uses
     * nothing but the stored handle.
     */
    public abstract TransactionEventResponse generateTransactionEventResponse();

    private static final class CppProxy extends ReconciliationEvent
    {
        private final long nativeRef;
        /**
         * Guards nativeDestroy so it runs at most once, even if both an explicit destroy and
         * finalize reach it.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero here keeps every native_ call below from receiving an empty handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Atomic swap: the first caller gets false and frees the native object, and every
            // later caller gets true and skips the release.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Follows the same release path as an explicit destroy, so an object never destroyed
            // by hand still reaches nativeDestroy once when it is finalized.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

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
        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

        @Override
        public String getReconciliationId()
        {
            return native_getReconciliationId(this.nativeRef);
        }
        private native String native_getReconciliationId(long _nativeRef);

        @Override
        public String getCutoverHostId()
        {
            return native_getCutoverHostId(this.nativeRef);
        }
        private native String native_getCutoverHostId(long _nativeRef);

        @Override
        public String getStartHostId()
        {
            return native_getStartHostId(this.nativeRef);
        }
        private native String native_getStartHostId(long _nativeRef);

        @Override
        public String getEndHostId()
        {
            return native_getEndHostId(this.nativeRef);
        }
        private native String native_getEndHostId(long _nativeRef);

        @Override
        public String getBatchOpenDatetime()
        {
            return native_getBatchOpenDatetime(this.nativeRef);
        }
        private native String native_getBatchOpenDatetime(long _nativeRef);

        @Override
        public String getBatchCloseDatetime()
        {
            return native_getBatchCloseDatetime(this.nativeRef);
        }
        private native String native_getBatchCloseDatetime(long _nativeRef);

        @Override
        public String getSettlementDatetime()
        {
            return native_getSettlementDatetime(this.nativeRef);
        }
        private native String native_getSettlementDatetime(long _nativeRef);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public Receipt getReport()
        {
            // The report is a Receipt object obtained from native code; Java does not build it.
            return native_getReport(this.nativeRef);
        }
        private native Receipt native_getReport(long _nativeRef);

        @Override
        public ArrayList<ReconciliationSummary> getReconciliationSummaries()
        {
            // Returns the list that native code produces. The Java side neither copies nor filters
            // it.
            return native_getReconciliationSummaries(this.nativeRef);
        }
        private native ArrayList<ReconciliationSummary> native_getReconciliationSummaries(long _nativeRef);

        @Override
        public ArrayList<ReconciliationTotal> getReconciliationTotals()
        {
            return native_getReconciliationTotals(this.nativeRef);
        }
        private native ArrayList<ReconciliationTotal> native_getReconciliationTotals(long _nativeRef);

        @Override
        public TransactionEventResponse generateTransactionEventResponse()
        {
            // Delegates entirely to native code with only the stored handle, so the response
            // reflects the native event's state at the time of the call.
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);
    }
}
