/*
 * Publishes three R.string values as public int constants of this class, under the same names.
 */
package app.pos;

public final class PosResources {
    public static final int app_name = R.string.app_name;
    public static final int cannot_start_transaction = R.string.cannot_start_transaction;
    public static final int payment_service_ready = R.string.payment_service_ready;
}
