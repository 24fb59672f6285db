/*
 * Describes a device management event: its type, message, status and DeviceManagementAction, the
 * session, invoice and event ids, the linked Transaction, and a string lookup, getValue(key), for
 * further values. The *_KEY constants are strings that can be passed as that key. A
 * TransactionEventResponse can be produced from the event. The private proxy forwards every method
 * to native code through its long handle and frees the native object once, on explicit destroy or
 * on finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DeviceManagementEvent {
    /** The Constant TYPE. */
    public static final String TYPE = "DEVICE_MANAGEMENT_EVENT";
    /**
     * Passing these constants instead of retyped text keeps odd spellings such as BinTableID,
     * MDKLABEL and Ksn exactly as declared.
     */
    public static final String VSP_FIRMWARE_VERSION_KEY = "VSPFirmwareVersion";
    public static final String VSP_MODE_KEY = "VSPMode";
    public static final String VSP_STATE_KEY = "VSPState";
    public static final String BIN_TABLE_ID_KEY = "BinTableID";
    public static final String CONFIG_ID_KEY = "ConfigID";
    public static final String EPARMS_KEY = "EPARMS";
    public static final String MDK_LABEL_KEY = "MDKLABEL";
    public static final String INITIALIZATION_VECTOR_KEY = "InitializationVector";
    public static final String INITIAL_KEY_ID_KEY = "InitialKeyID";
    public static final String OPERATION_MODE_KEY = "OperationMode";
    public static final String ENCRYPTION_STATE_KEY = "EncryptionState";
    public static final String ENCRYPTION_ALGORITHM_KEY = "EncryptionAlgorithm";
    public static final String KSN_KEY = "Ksn";
    public static final String TRACK1_KEY = "Track1";
    public static final String TRACK2_KEY = "Track2";
    public static final String ENCRYPTED_MESSAGE_KEY = "EncryptedMessage";

    public abstract String getType();
    public abstract String getMessage();
    public abstract int getStatus();
    public abstract DeviceManagementAction getActionType();
    public abstract TransactionEventResponse generateTransactionEventResponse();
    public abstract String getSessionId();
    public abstract String getInvoiceId();
    public abstract String getEventId();
    public abstract Transaction getTransaction();
    /**
     * Accepts any string key. This Java method neither checks the key against the constants above
     * nor tests it for null, and leaves both to the native side.
     */
    public abstract String getValue(String key);
    private static final class CppProxy extends DeviceManagementEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // Fails with RuntimeException on a zero handle, so nativeRef is non-zero for every
            // constructed proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Atomic getAndSet makes this idempotent: the first call sees false and frees the
            // native object, and every later call sees true and returns without effect.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        public TransactionEventResponse generateTransactionEventResponse()
        {
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);

        public DeviceManagementAction getActionType()
        {
            // Returns the DeviceManagementAction the native side reports, with no default or check
            // on the Java side.
            return native_getActionType(this.nativeRef);
        }
        private native DeviceManagementAction native_getActionType(long _nativeRef);

        public String getEventId()
        {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        public String getInvoiceId()
        {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        public String getMessage()
        {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        public String getSessionId()
        {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        public int getStatus()
        {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        public String getType()
        {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

        public String getValue(String key)
        {
            // The key travels unchanged along with the handle. What comes back for a key the
            // native object does not hold is decided there.
            return native_getValue(this.nativeRef, key);
        }
        private native String native_getValue(long _nativeRef, String key);
    }
}
