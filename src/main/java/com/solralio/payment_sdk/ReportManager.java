package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** ReportManager passes report and reconciliation requests to the native layer. */
public abstract class ReportManager {

    /** Capability for reconciliation with the acquirers. */
    public static final String ACQUIRER_RECONCILIATION_CAPABILITY = "ACQUIRER_RECONCILIATION_CAPABILITY";

    /** Capability for closing the current period. */
    public static final String CLOSE_PERIOD_CAPABILITY = "CLOSE_PERIOD_CAPABILITY";

    /** Capability for closing the current period and reconciling. */
    public static final String CLOSE_PERIOD_AND_RECONCILE_CAPABILITY = "CLOSE_PERIOD_AND_RECONCILE_CAPABILITY";

    /** Capability for getting active totals. */
    public static final String GET_ACTIVE_TOTALS_CAPABILITY = "GET_ACTIVE_TOTALS_CAPABILITY";

    /** Capability for getting a previous reconciliation. */
    public static final String GET_PREVIOUS_RECONCILIATION_CAPABILITY = "GET_PREVIOUS_RECONCILIATION_CAPABILITY";

    /** Capability for getting totals for a group. */
    public static final String GET_GROUP_TOTALS_CAPABILITY = "GET_GROUP_TOTALS_CAPABILITY";

    /** Getting the list of the previous reconciliations. */
    public static final String RECONCILIATION_LIST_CAPABILITY = "RECONCILIATION_LIST_CAPABILITY";

    /** Capability for querying the reconciliation report. */
    public static final String RECONCILIATION_REPORT_CAPABILITY = "RECONCILIATION_REPORT_CAPABILITY";

    /** Capability to reconcile the processing terminals. */
    public static final String TERMINAL_RECONCILIATION_CAPABILITY = "TERMINAL_RECONCILIATION_CAPABILITY";

    /** Capability for querying totals group id. */
    public static final String TOTALS_GROUP_ID_CAPABILITY = "TOTALS_GROUP_ID_CAPABILITY";

    /** Capability for querying the previous reconciliation result. */
    public static final String PREVIOUS_RECONCILIATION_CAPABILITY = "PREVIOUS_RECONCILIATION_CAPABILITY";

    /** querying for transaction list. */
    public static final String TRANSACTION_QUERY_CAPABILITY = "TRANSACTION_QUERY_CAPABILITY";

    /**
     * Queries if the given feature is supported by the service in use.
     *
     * @return True if the feature is supported, false otherwise.
     */
    public abstract boolean isCapable(String capability);

    /**
     * Initiates the process to gather the totals for the current period from the POI.
     *
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of
     * the operation
     */
    public abstract Status getActiveTotals();

    /**
     * Initiates the process to gather the totals for the current period from the POI with provided query.
     *
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of
     * the operation
     */
    public abstract Status getActiveTotalsWithQuery(TransactionQuery query);

    /**
     * Initiates the process to close the current period on the POI.
     *
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of
     * operation.
     */
    public abstract Status closePeriod();

    /**
     * Initiates the reconciliation with the acquirer networks.
     *
     * @param paymentSessionIds The list of the payment session identifiers that will be used
     *                          as acquirers for reconciliation.
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of the
     * operation.
     */
    public abstract Status reconcileWithAcquirers(ArrayList<Integer> paymentSessionIds);

    /**
     * Closes the period and reconciles.
     *
     * @param paymentSessionIds The list of active payment session identifiers that will be used to start a reconciliation.
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of the operation.
     */
    public abstract Status closePeriodAndReconcile(ArrayList<Integer> paymentSessionIds);

    /**
     * Queries the transaction list.
     *
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of the operation.
     */
    public abstract Status queryTransactions(TransactionQuery query);

    /**
     * Fetches particular reconciliation using the group id.
     *
     * @param GroupId the group id of the reconciliation.
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of the operation.
     */
    public abstract Status getPreviousReconciliation(String GroupId);

    /**
     * Fetches the list of previous reconciliations.
     *
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of the operation.
     */
    public abstract Status getReconciliationsList();

    /**
     * Fetches totals for a specific group id.
     *
     * @param totalsGroupId  the group id.
     * @return The {@link com.solralio.payment_sdk.Status} object representing the result of the operation.
     */
    public abstract Status getTotalsForGroup(String totalsGroupId);

    /**
     * Forwards every report and reconciliation request to the native manager held by nativeRef.
     * Each method returns the Status produced natively; beyond the handle and the destroyed flag,
     * the class keeps no state of its own.
     */
    private static final class CppProxy extends ReportManager
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is rejected here because every method below passes nativeRef straight to native
            // code without checking it again.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // The flag flips before nativeDestroy runs, so a second call, from any thread or from
            // finalize, never frees the native manager twice.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean isCapable(String capability)
        {
            // Pass one of the capability constants declared above. The string goes to native code
            // unchanged with no check in Java, so a misspelled name is not caught here.
            return native_isCapable(this.nativeRef, capability);
        }
        private native boolean native_isCapable(long _nativeRef, String capability);

        @Override
        public Status getActiveTotals()
        {
            // Only starts gathering the totals; this call returns a Status, and the totals
            // themselves are not part of its return value.
            return native_getActiveTotals(this.nativeRef);
        }
        private native Status native_getActiveTotals(long _nativeRef);

        @Override
        public Status getActiveTotalsWithQuery(TransactionQuery query)
        {
            return native_getActiveTotalsWithQuery(this.nativeRef, query);
        }
        private native Status native_getActiveTotalsWithQuery(long _nativeRef, TransactionQuery query);

        @Override
        public Status closePeriod()
        {
            return native_closePeriod(this.nativeRef);
        }
        private native Status native_closePeriod(long _nativeRef);

        @Override
        public Status reconcileWithAcquirers(ArrayList<Integer> paymentSessionIds)
        {
            // The list of session ids is forwarded as given; nothing in Java rejects a null or
            // empty list or null elements.
            return native_reconcileWithAcquirers(this.nativeRef, paymentSessionIds);
        }
        private native Status native_reconcileWithAcquirers(long _nativeRef, ArrayList<Integer> paymentSessionIds);

        @Override
        public Status closePeriodAndReconcile(ArrayList<Integer> paymentSessionIds)
        {
            // Closing the period and reconciling happen in one native call, so no Java code runs
            // between the two steps.
            return native_closePeriodAndReconcile(this.nativeRef, paymentSessionIds);
        }
        private native Status native_closePeriodAndReconcile(long _nativeRef, ArrayList<Integer> paymentSessionIds);

        @Override
        public Status queryTransactions(TransactionQuery transactionQuery)
        {
            // The parameter is named query in the abstract declaration; callers are unaffected
            // because only its position matters.
            return native_queryTransactions(this.nativeRef, transactionQuery);
        }
        private native Status native_queryTransactions(long _nativeRef, TransactionQuery transactionQuery);

        @Override
        public Status getPreviousReconciliation(String GroupId)
        {
            // GroupId is forwarded without a null or empty check.
            return native_getPreviousReconciliation(this.nativeRef, GroupId);
        }
        private native Status native_getPreviousReconciliation(long _nativeRef, String GroupId);

        @Override
        public Status getReconciliationsList()
        {
            return native_getReconciliationsList(this.nativeRef);
        }
        private native Status native_getReconciliationsList(long _nativeRef);

        @Override
        public Status getTotalsForGroup(String totalsGroupId)
        {
            // totalsGroupId is forwarded unchecked, like GroupId in getPreviousReconciliation.
            return native_getTotalsForGroup(this.nativeRef, totalsGroupId);
        }
        private native Status native_getTotalsForGroup(long _nativeRef, String totalsGroupId);
    }
}
