package com.solralio.payment_sdk;

/**
 * Information about Reconciliation summary
 */
public final class ReconciliationSummary {

    /* package */
    final Integer mTotalTransactionCount;
    /**
     * All fields are final and package-private, so code in this package can read them directly.
     * Every field is a boxed type or String, and any of them may be null.
     */
    final Decimal mTotalNetAmount;
    final Integer mTotalRefundsCount;
    final Decimal mTotalRefundsAmount;
    final Integer mTotalSalesCount;
    final Decimal mTotalSalesAmount;
    final Integer mTotalCashbacksCount;
    final Decimal mTotalCashbacksAmount;
    final Integer mTotalSurchargesCount;
    final Decimal mTotalSurchargesAmount;
    final Integer mTotalGratuitiesCount;
    final Decimal mTotalGratuitiesAmount;
    final String mAcquirerName;

    /**
     * Parameters come in count/amount pairs per category, count first: refunds, sales, cashbacks,
     * surcharges, gratuities. Types alternate Integer then Decimal, so swapping a count with an
     * amount fails to compile. Swapping two counts, or two amounts, compiles silently and
     * mislabels the totals, so keep the order when adding a category.
     */
    public ReconciliationSummary(
            Integer mTotalTransactionCount,
            Decimal mTotalNetAmount,
            Integer totalRefundsCount,
            Decimal totalRefundsAmount,
            Integer totalSalesCount,
            Decimal totalSalesAmount,
            Integer totalCashbacksCount,
            Decimal totalCashbacksAmount,
            Integer totalSurchargesCount,
            Decimal totalSurchargesmount,
            Integer totalGratuitiesCount,
            Decimal totalGratuitiesAmount,
            String acquirerName) {
        // Values are stored exactly as given, with no null checks and no cross-checks. For
        // example, the net amount is not recomputed from sales minus refunds here, and the
        // transaction count is not checked against the per-category counts.
        this.mTotalTransactionCount = mTotalTransactionCount;
        this.mTotalNetAmount = mTotalNetAmount;
        this.mTotalRefundsCount = totalRefundsCount;
        this.mTotalRefundsAmount = totalRefundsAmount;
        this.mTotalSalesCount = totalSalesCount;
        this.mTotalSalesAmount = totalSalesAmount;
        this.mTotalCashbacksCount = totalCashbacksCount;
        this.mTotalCashbacksAmount = totalCashbacksAmount;
        this.mTotalSurchargesCount = totalSurchargesCount;
        this.mTotalSurchargesAmount = totalSurchargesmount;
        this.mTotalGratuitiesCount = totalGratuitiesCount;
        this.mTotalGratuitiesAmount = totalGratuitiesAmount;
        this.mAcquirerName = acquirerName;
    }

    /**
     * Getter for acquirer name.
     *
     * @return null if none specified.
     */
    public String getAcquirerName() {
        // Every getter returns the stored reference unchanged, so null means the constructor
        // received null.
        return mAcquirerName;
    }

    /**
     * Getter for Total cashbacks amount
     *
     * @return null if none specified.
     */
    public Decimal getTotalCashbacksAmount() {
        return mTotalCashbacksAmount;
    }

    /**
     * Getter for Total cashbacks count
     *
     * @return null if none specified.
     */
    public Integer getTotalCashbacksCount() {
        return mTotalCashbacksCount;
    }

    /**
     * Getter for Total gratuities amount
     *
     * @return null if none specified.
     */
    public Decimal getTotalGratuitiesAmount() {
        return mTotalGratuitiesAmount;
    }

    /**
     * Getter for TotalGratuitiesCount
     *
     * @return null if none specified.
     */
    public Integer getTotalGratuitiesCount() {
        return mTotalGratuitiesCount;
    }

    /**
     * Getter for TotalNetAmount
     *
     * @return null if none specified.
     */
    public Decimal getTotalNetAmount() {
        return mTotalNetAmount;
    }

    /**
     * Getter for Total refunds amount
     *
     * @return null if none specified.
     */
    public Decimal getTotalRefundsAmount() {
        return mTotalRefundsAmount;
    }

    /**
     * Getter for Total refunds count
     *
     * @return null if none specified.
     */
    public Integer getTotalRefundsCount() {
        return mTotalRefundsCount;
    }

    /**
     * Getter for Total sales amount
     *
     * @return null if none specified.
     */
    public Decimal getTotalSalesAmount() {
        return mTotalSalesAmount;
    }

    /**
     * Getter for Total sales count
     *
     * @return null if none specified.
     */
    public Integer getTotalSalesCount() {
        return mTotalSalesCount;
    }

    /**
     * Getter for Total surcharges amount
     *
     * @return null if none specified.
     */
    public Decimal getTotalSurchargesAmount() {
        return mTotalSurchargesAmount;
    }

    /**
     * Getter for Total surcharges count
     *
     * @return null if none specified.
     */
    public Integer getTotalSurchargesCount() {
        return mTotalSurchargesCount;
    }

    /**
     * Getter for Total transaction count
     *
     * @return null if none specified.
     */
    public Integer getTotalTransactionCount() {
        return mTotalTransactionCount;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as "null" instead of throwing. Each Decimal is
        // rendered through its own toString. The acquirer name is included, so the output carries
        // whatever that field holds.
        return "ReconciliationSummary{"
                + "mTotalTransactionCount=" + mTotalTransactionCount
                + ",mTotalNetAmount=" + mTotalNetAmount
                + ",mTotalRefundsCount=" + mTotalRefundsCount
                + ",mTotalRefundsAmount=" + mTotalRefundsAmount
                + ",mTotalSalesCount=" + mTotalSalesCount
                + ",mTotalSalesAmount=" + mTotalSalesAmount
                + ",mTotalCashbacksCount=" + mTotalCashbacksCount
                + ",mTotalCashbacksAmount=" + mTotalCashbacksAmount
                + ",mTotalSurchargesCount=" + mTotalSurchargesCount
                + ",mTotalSurchargesAmount=" + mTotalSurchargesAmount
                + ",mTotalGratuitiesCount=" + mTotalGratuitiesCount
                + ",mTotalGratuitiesAmount=" + mTotalGratuitiesAmount
                + ",mAcquirerName=" + mAcquirerName
                + "}";
    }
}
