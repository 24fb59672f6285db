/*
 * Describes an event for card data or a token query. It exposes the event type, an int status, a
 * message, session, event and invoice ids, the linked Transaction and CardInformation, and a way
 * to build a TransactionEventResponse. The private proxy forwards every call to native code with a
 * handle and frees the native object at most once, on explicit destroy or at finalization. The
 * proxy has no factory, so its instances come from the native side.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CardInformationReceivedEvent {
    /**
     * These are the values to test getType() against. They are Strings, so compare them with
     * equals().
     */
    public final static String TYPE_CARD_DATA = "CARD_DATA_EVENT";
    public final static String TYPE_TOKEN_QUERY = "TOKEN_QUERY_EVENT";
    /**
     * These status ints are for comparison with getStatus(). SUCCESS, REMOVE_CARD and CARD_REMOVED
     * are zero or positive, and the four codes below are negative, so a sign check splits the two
     * groups.
     */
    public static final int SUCCESS = 0;
    public final static int REMOVE_CARD = 1;
    public final static int CARD_REMOVED = 2;
    public static final int TIMEOUT_NO_CARD_DETECTED = -1;
    public static final int  PLEASE_TRY_AGAIN = -2;
    public static final int  USE_CHIP_INSTEAD = -3;
    public static final int  USE_MSR_INSTEAD = -4;

    abstract public String getType();

    abstract public int getStatus();

    abstract public String getMessage();

    /**
     * Each call asks the native object to build a response, because nothing in Java caches it.
     */
    abstract public TransactionEventResponse generateTransactionEventResponse();

    abstract public Transaction getTransaction();

    /**
     * Returns the card data as a CardInformation obtained from native code.
     */
    abstract public CardInformation getCardInformation();

    /**
     * @return session Id.
     */

    public abstract String getSessionId();

    /**
     * @return events unique id.
     */

    public abstract String getEventId();

    /**
     * @return Invoice ID.
     */

    public abstract String getInvoiceId();

    /**
     * A private proxy with no creator of its own. Only this class or native code through JNI can
     * call its constructor.
     */
    private static final class CppProxy extends CardInformationReceivedEvent
    {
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
            // The atomic swap lets only the first caller, whether explicit or from finalize,
            // release the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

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
        public TransactionEventResponse generateTransactionEventResponse()
        {
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public CardInformation getCardInformation()
        {
            return native_getCardInformation(this.nativeRef);
        }
        private native CardInformation native_getCardInformation(long _nativeRef);

        @Override
        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        @Override
        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        @Override
        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

    }
}
