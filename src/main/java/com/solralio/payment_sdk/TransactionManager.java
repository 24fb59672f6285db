/*
 * Declares the payment API as an abstract class made of string key and value constants, integer
 * session codes and abstract operations, and supplies one private implementation, CppProxy, that
 * hands every call to native code. Each CppProxy method passes its arguments unchanged, together
 * with the long handle nativeRef it was built with, to a matching private native method and
 * returns that method's result as is, so no payment logic runs in Java. A CppProxy keeps its
 * handle for its whole life, and the handle is released through nativeDestroy at most once, either
 * by an explicit _djinni_private_destroy call or by finalize when the object is collected.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  TransactionManager is the payment API whose calls are forwarded to a native implementation
 *  through {@code CppProxy}.
 */
public abstract class TransactionManager {
    /**
     * Every constant here is a public static final String initialised with a literal, so Java
     * inlines its value into callers at compile time; changing a value takes effect in a caller
     * only after that caller is recompiled.
     */
    public static final String DEVICE_PROTOCOL_KEY = "DEVICE_PROTOCOL_KEY";
    public static final String DEVICE_PROTOCOL_EPAS = "EPAS";
    public static final String DEVICE_PROTOCOL_SCI = "SCI";
    /**
     * DEVICE_PROTOCOL_IL is the only protocol constant whose text, SCI_IL, is not simply the
     * suffix of its own field name, so code that matches on the string must use the value, not the
     * field name.
     */
    public static final String DEVICE_PROTOCOL_IL = "SCI_IL";
    public static final String DEVICE_PROTOCOL_SDI = "SDI";
    public static final String DEVICE_PROTOCOL_NEXO = "NEXO";
    public static final String DEVICE_PROTOCOL_CRS = "CRS";
    public static final String DEVICE_PROTOCOL_LOCAL = "LOCAL";
    public static final String DEVICE_ENCRYPTION_KEY = "DEVICE_ENCRYPTION_KEY";
    public static final String DEVICE_PORT_KEY = "DEVICE_PORT_KEY";
    public static final String DEVICE_LISTEN_KEY = "DEVICE_LISTEN_KEY";
    public static final String DEVICE_HOST_AUTHENTICATION_KEY = "DEVICE_HOST_AUTHENTICATION_KEY";
    /**
     * Unlike its neighbours this name has no _KEY suffix, yet its string is still identical to its
     * field name.
     */
    public static final String DEVICE_HOST_AUTHENTICATION_ENABLED = "DEVICE_HOST_AUTHENTICATION_ENABLED";

    public static final String DEVICE_LOGIN_TIMEOUT_KEY = "DEVICE_LOGIN_TIMEOUT_KEY";

    /**
     * The millisecond unit exists only in the key text; nothing in this class reads, parses or
     * checks a value stored under this key.
     */
    public static final String DEBUG_DELAY_IN_MS_KEY = "DEBUG_DELAY_IN_MS_KEY";

    /**
     * This is only a string name; an integer debug setting reaches native code separately through
     * setDebugMode.
     */
    public static final String DEBUG_MODE_KEY = "DEBUG_MODE_KEY";

    public static final String DEBUG_MODE_STUB_EVENT_KEY = "DEBUG_MODE_STUB_EVENT_KEY";

    public static final String DEBUG_FAIL_EVENT_TYPES_KEY = "DEBUG_FAIL_EVENT_TYPES_KEY";

    public static final String VHQ_DEVICE_ID_KEY = "VHQ_DEVICE_ID_KEY";

    public static final String DEVICE_TRAINING_MODE_KEY = "DEVICE_TRAINING_MODE_KEY";

    /**
     * The value is split across two source lines only for length and is still the single text
     * DEVICE_SUPPORTED_CP_TRIGGERS_KEY.
     */
    public static final String DEVICE_SUPPORTED_CP_TRIGGERS_KEY =
            "DEVICE_SUPPORTED_CP_TRIGGERS_KEY";

    public static final String DEVICE_APPLICATION_NAME_KEY = "DEVICE_APPLICATION_NAME_KEY";

    public static final String DEVICE_APPLICATION_VERSION_KEY = "DEVICE_APPLICATION_VERSION_KEY";

    public static final String DEVICE_APPLICATION_MANUFACTURER_ID_KEY = "DEVICE_APPLICATION_MANUFACTURER_ID_KEY";

    public static final String DEVICE_APPLICATION_CERTIFICATION_CODE_KEY = "DEVICE_APPLICATION_CERTIFICATION_CODE_KEY";

    /**
     * These two are values rather than keys and are lowercase, unlike every key string above;
     * String.equals is case-sensitive, so TRUE or Fallback would not match them.
     */
    public static final String ENABLED_VALUE = "true";
    public static final String ENABLED_FALLBACK_VALUE = "fallback";

    // Whether or not the system allows confirmation of input from the user.
    public static final String INPUT_CONFIRMATION_CAPABILITY = "INPUT_CONFIRMATION_CAPABILITY";
    // Whether or not the system allows for Gratuity adjustments.
    public static final String GRATUITY_ADJUSTMENT_CAPABILITY = "GRATUITY_ADJUSTMENT_CAPABILITY";
    // Whether or not the system allows password entry at the POS.
    public static final String PASSWORD_AT_POS_CAPABILITY = "PASSWORD_AT_POS_CAPABILITY";
    // Whether or not delayed charge types are supported.
    public static final String DELAYED_CHARGE_CAPABILITY = "DELAYED_CHARGE_CAPABILITY";

    /**
     * Session codes are plain ints, not an enum, and are not consecutive or ordered: 1, 3, -4 and
     * 5, so comparisons should use these constants; for example a test state > 0 is true for
     * SESSION_CLOSED, SESSION_OPEN and TRANSACTION_PROCESSING but false for
     * SESSION_SERVICE_CONNECTING.
     */
    public static final int SESSION_CLOSED = 1;
    public static final int SESSION_OPEN = 3;
    public static final int SESSION_SERVICE_CONNECTING = -4;
    public static final int TRANSACTION_PROCESSING = 5;


    /**
     * Returns only a boolean, so a caller learns success or failure but no reason; CppProxy passes
     * the listener on without a null check, leaving null handling to the native call.
     */
    public abstract boolean addGeneralListener(CommerceListener listener);

    /**
     * Session and general listeners are added through separate methods, and each kind is removed
     * with its own matching method, removeSessionListener or removeGeneralListener.
     */
    public abstract boolean addSessionListener(CommerceListener listener);

    /**
     * Takes a DeviceManagementAction, while performDeviceManagementCommand further down takes a
     * DeviceManagementCommand; the two reach separate native methods.
     */
    public abstract Status performDeviceManagement(DeviceManagementAction action);

    /**
     * Calling abort will attempt to stop any ongoing payment transaction.
     */
    public abstract Status abort();

    /**
     * Same purpose as abort but also hands a DisplayOutput to native code, through its own native
     * entry point.
     */
    public abstract Status abort2(DisplayOutput display);

    /**
     * Returns nothing, so a caller has no result to check; the map of string keys to string values
     * is passed to native code as given.
     */
    public abstract void setCapabilities(HashMap<String,String> capabilities);

    /**
     * The int is forwarded with no range check on the Java side.
     */
    public abstract void setDebugMode(int debugMode);

    /**
     * Returns a list of the listeners currently set on the transaction manager
     */
    public abstract ArrayList<CommerceListener> getListeners();

    /**
     * The annotation only silences tool warnings about this member; getState stays abstract and
     * CppProxy implements it like the others.
     */
    @SuppressWarnings("unused")
    public abstract TransactionManagerState getState();

    /**
     * The Transaction comes straight from native code on every call.
     */
    public abstract Transaction getTransaction();

    /**
     * Nothing in this class caches the returned manager, so each call crosses into native code
     * again.
     */
    public abstract BasketManager getBasketManager();

    /**
     * Like getBasketManager, this asks native code afresh on every call.
     */
    public abstract ReportManager getReportManager();

    /**
     * Returns true if the current transaction manager has collected data from a card.
     */
    public abstract boolean hasCollectedCardData();

    /**
     * Call this to initiate a new payment session.
     *
     * @param commerceListener A listener for the payment session.
     * @param transaction      Any relevant transaction data pertaining to the desired payment
     */
    public abstract boolean startSession(CommerceListener commerceListener, Transaction transaction);

    /**
     * Call this to initiate a new payment session.
     *
     * @param transaction Any relevant transaction data pertaining to the desired payment
     */
    public abstract boolean startSession2(Transaction transaction);

    /**
     * Call this to resume the payment session of an existing transaction.
     *
     * @param commerceListener A listener for the payment session.
     * @param transactionId    the ID of the desired transaction to be resumed
     */
    public abstract boolean resumeSession(CommerceListener commerceListener, String transactionId);

    /**
     * Like startSession and resumeSession this returns a boolean rather than a Status, so failure
     * details are not available from the return value.
     */
    public abstract boolean endSession();

    /**
     * Removes only from the session list; a listener added with addGeneralListener must go through
     * removeGeneralListener instead.
     */
    public abstract boolean removeSessionListener(CommerceListener listener);

    public abstract boolean removeGeneralListener(CommerceListener listener);

    /**
     * User, password and shift reach native code as separate strings along with a listener;
     * loginWithCredentials below takes them bundled in one LoginCredentials object and no
     * listener.
     */
    public abstract Status login(CommerceListener listener, String user, String password, String shift);

    public abstract Status loginWithCredentials(LoginCredentials credentials);

    /**
     * Returns void, so there is no Status to tell whether the reader was enabled.
     */
    public abstract void enableReader(ReaderParameters parameters);

    /**
     * Returns a Status from native code rather than throwing, so callers must inspect it to detect
     * failure.
     */
    public abstract Status startPayment(Payment payment);

    /**
     * Load, unload, activate and deactivate of a stored value card all take a Payment, while the
     * balance query below takes a StoredValueCardInformation.
     */
    public abstract Status loadStoredValueCard(Payment payment);

    public abstract Status unloadStoredValueCard(Payment payment);

    /**
     * Void and refund both take a Payment and return a Status, each through its own native method.
     */
    public abstract Status processVoid(Payment payment);

    public abstract Status processRefund(Payment payment);

    public abstract Status getStoredValueCardBalance(StoredValueCardInformation information);

    public abstract Status activateStoredValueCard(Payment payment);

    public abstract Status deactivateStoredValueCard(Payment payment);

    public abstract Status logout();

    /**
     * All five arguments, including the optional-looking recipient string, are passed through
     * untouched; any validation happens in native code.
     */
    public abstract Status print(String content, ContentType contentType, ReceiptType receiptType, DeliveryMethod deliveryMethod, String recipient);

    public abstract Status performPin(PinRequest request);

    public abstract Status reprintReceipt(Payment payment, ReceiptType receiptType, DeliveryMethod deliveryMethod, String recipient);

    /**
     * Three card-data requests exist: this one with prompt text and presentation methods, one that
     * adds a list of AID strings, and one taking a single CardAcquisitionRequest.
     */
    public abstract Status requestCardData(String text, ArrayList<PresentationMethod> presentationMethods);

    public abstract Status requestCardDataWithAids(String text, ArrayList<PresentationMethod> presentationMethods, ArrayList<String> aids);

    public abstract Status requestCardData2(CardAcquisitionRequest request);

    /**
     * requestUserInput takes an InputType plus prompt and detail strings; requestUserInput2 takes
     * one RequestParameters object instead.
     */
    public abstract Status requestUserInput(InputType inputType, String prompt, String detail);

    public abstract Status requestUserInput2(RequestParameters parameters);

    /**
     * The int duration is forwarded without a range check; presentCustomerContent2 adds a
     * DisplayType and uses its own native method.
     */
    public abstract Status presentCustomerContent(String content, ContentType contentType, int duration);

    public abstract Status presentCustomerContent2(String content, ContentType contentType, int duration, DisplayType displayType);

    /**
     * The options list is handed to native code as the same ArrayList reference the caller passed.
     */
    public abstract Status presentUserOptions(String prompt, ArrayList<String> options);

    public abstract Status performEncryption(EncryptionRequest request);

    public abstract Status requestCardToken();

    /**
     * Both host-response methods take the same four arguments, a reference, a decision, a string
     * map and a Decimal amount, and differ only in which native method they call.
     */
    public abstract Status respondToHostAuthorization(String reference, HostDecisionType decision, HashMap<String, String> data, Decimal amount);

    public abstract Status respondToHostFinalizeTransaction(String reference, HostDecisionType decision, HashMap<String, String> data, Decimal amount);

    public abstract Status performDeviceManagementCommand(DeviceManagementCommand command);

    /**
     * The three send*Response methods each take a different response type and forward it to a
     * separate native method.
     */
    public abstract Status sendEventResponse(CommerceResponse response);

    public abstract Status sendHostResponse(HostResponse response);

    public abstract Status sendInputResponse(UserInputEventResponse response);

    /**
     * requestDeviceVitals and getDeviceInformation take no arguments and return only a Status.
     */
    public abstract Status requestDeviceVitals();

    public abstract Status getDeviceInformation();

    /**
     * Takes the capability as a plain string, such as the capability constants declared above, and
     * returns the native answer as a boolean.
     */
    public abstract boolean isCapable(String capability);

    // Forwards every call to the native object identified by nativeRef.
    private static final class CppProxy extends TransactionManager
    {
        /**
         * Set once by the first destroy call; it guards nativeDestroy so the handle is released at
         * most once, even when _djinni_private_destroy and finalize both run or run on different
         * threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * Opaque handle to the native object; final, never zero after construction, and passed as
         * the first argument to every native call.
         */
        private final long nativeRef;

        /**
         * Being private, this constructor cannot be called from any other Java class.
         */
        private CppProxy(long nativeRef)
        {
            // Rejecting zero means no proxy exists with a zero handle, so every later native call
            // receives a non-zero value.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Takes the handle explicitly rather than reading a field, like every native method in
         * this class.
         */
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet atomically returns the old flag and stores true: the first caller sees
            // false and releases the handle, and every later caller sees true and does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * The garbage collector calls finalize when the proxy becomes unreachable; it releases the
         * native object if no explicit destroy did so, and the flag makes an earlier explicit call
         * harmless.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            // The superclass finalize runs only after the native release has been attempted.
            super.finalize();
        }

        @Override
        public boolean addGeneralListener(CommerceListener listener)
        {
            // Every override follows this same pattern: pass this.nativeRef and the arguments to
            // the private native twin and return its result unchanged, with no Java-side checks or
            // state.
            return native_addGeneralListener(this.nativeRef, listener);
        }
        /**
         * The native twin receives the handle as its first parameter, so native code can locate
         * its object without reading Java fields.
         */
        private native boolean native_addGeneralListener(long nativeRef, CommerceListener listener);

        @Override
        public boolean addSessionListener(CommerceListener listener)
        {
            return native_addSessionListener(this.nativeRef, listener);
        }
        private native boolean native_addSessionListener(long nativeRef, CommerceListener listener);

        @Override
        public Status performDeviceManagement(DeviceManagementAction action)
        {
            return native_performDeviceManagement(this.nativeRef, action);
        }
        private native Status native_performDeviceManagement(long nativeRef, DeviceManagementAction action);

        @Override
        public Status abort()
        {
            return native_abort(this.nativeRef);
        }
        private native Status native_abort(long nativeRef);

        @Override
        public Status abort2(DisplayOutput display)
        {
            return native_abort2(this.nativeRef, display);
        }
        private native Status native_abort2(long nativeRef, DisplayOutput display);

        @Override
        public void setCapabilities(HashMap<String, String> capabilities)
        {
            // Void methods such as this one forward the call and give the caller nothing back to
            // check.
            native_setCapabilities(this.nativeRef, capabilities);
        }
        private native void native_setCapabilities(long nativeRef, HashMap<String, String> capabilities);

        @Override
        public void setDebugMode(int debugMode)
        {
            native_setDebugMode(this.nativeRef, debugMode);
        }
        private native void native_setDebugMode(long nativeRef, int debugMode);

        @Override
        public ArrayList<CommerceListener> getListeners()
        {
            // The list returned here is whatever native code builds; the proxy neither copies nor
            // filters it.
            return native_getListeners(this.nativeRef);
        }
        private native ArrayList<CommerceListener> native_getListeners(long nativeRef);

        @Override
        public TransactionManagerState getState()
        {
            // getState, like the other getters, keeps no Java copy of the state and asks native
            // code on every call.
            return native_getState(this.nativeRef);
        }
        private native TransactionManagerState native_getState(long nativeRef);

        @Override
        public Transaction getTransaction()
        {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long nativeRef);

        @Override
        public BasketManager getBasketManager()
        {
            return native_getBasketManager(this.nativeRef);
        }
        private native BasketManager native_getBasketManager(long nativeRef);

        @Override
        public ReportManager getReportManager()
        {
            return native_getReportManager(this.nativeRef);
        }
        private native ReportManager native_getReportManager(long nativeRef);

        @Override
        public boolean hasCollectedCardData()
        {
            return native_hasCollectedCardData(this.nativeRef);
        }
        private native boolean native_hasCollectedCardData(long nativeRef);

        @Override
        public boolean startSession(CommerceListener commerceListener, Transaction transaction)
        {
            // The listener and transaction are passed together in one native call, unlike
            // startSession2, which passes only the transaction.
            return native_startSession(this.nativeRef, commerceListener, transaction);
        }
        private native boolean native_startSession(long nativeRef, CommerceListener commerceListener, Transaction transaction);

        @Override
        public boolean startSession2(Transaction transaction)
        {
            return native_startSession2(this.nativeRef, transaction);
        }
        private native boolean native_startSession2(long nativeRef, Transaction transaction);

        @Override
        public boolean resumeSession(CommerceListener commerceListener, String transactionId)
        {
            return native_resumeSession(this.nativeRef, commerceListener, transactionId);
        }
        private native boolean native_resumeSession(long nativeRef, CommerceListener commerceListener, String transactionId);

        @Override
        public boolean endSession()
        {
            return native_endSession(this.nativeRef);
        }
        private native boolean native_endSession(long nativeRef);

        @Override
        public boolean removeSessionListener(CommerceListener listener)
        {
            return native_removeSessionListener(this.nativeRef, listener);
        }
        private native boolean native_removeSessionListener(long nativeRef, CommerceListener listener);

        @Override
        public boolean removeGeneralListener(CommerceListener listener)
        {
            return native_removeGeneralListener(this.nativeRef, listener);
        }
        private native boolean native_removeGeneralListener(long nativeRef, CommerceListener listener);

        @Override
        public Status login(CommerceListener listener, String user, String password, String shift)
        {
            // The password string is passed straight through to native code like the other
            // arguments.
            return native_login(this.nativeRef, listener, user, password, shift);
        }
        private native Status native_login(long nativeRef, CommerceListener listener, String user, String password, String shift);

        @Override
        public Status loginWithCredentials(LoginCredentials credentials)
        {
            return native_loginWithCredentials(this.nativeRef, credentials);
        }
        private native Status native_loginWithCredentials(long nativeRef, LoginCredentials credentials);

        @Override
        public void enableReader(ReaderParameters parameters)
        {
            // No result comes back from native code here, matching the void declaration above.
            native_enableReader(this.nativeRef, parameters);
        }
        private native void native_enableReader(long nativeRef, ReaderParameters parameters);

        @Override
        public Status startPayment(Payment payment)
        {
            return native_startPayment(this.nativeRef, payment);
        }
        private native Status native_startPayment(long nativeRef, Payment payment);

        @Override
        public Status loadStoredValueCard(Payment payment)
        {
            return native_loadStoredValueCard(this.nativeRef, payment);
        }
        private native Status native_loadStoredValueCard(long nativeRef, Payment payment);

        @Override
        public Status unloadStoredValueCard(Payment payment)
        {
            return native_unloadStoredValueCard(this.nativeRef, payment);
        }
        private native Status native_unloadStoredValueCard(long nativeRef, Payment payment);

        @Override
        public Status processVoid(Payment payment)
        {
            return native_processVoid(this.nativeRef, payment);
        }
        private native Status native_processVoid(long nativeRef, Payment payment);

        @Override
        public Status processRefund(Payment payment)
        {
            return native_processRefund(this.nativeRef, payment);
        }
        private native Status native_processRefund(long nativeRef, Payment payment);

        @Override
        public Status getStoredValueCardBalance(StoredValueCardInformation information)
        {
            return native_getStoredValueCardBalance(this.nativeRef, information);
        }
        private native Status native_getStoredValueCardBalance(long nativeRef, StoredValueCardInformation information);

        @Override
        public Status activateStoredValueCard(Payment payment)
        {
            return native_activateStoredValueCard(this.nativeRef, payment);
        }
        private native Status native_activateStoredValueCard(long nativeRef, Payment payment);

        @Override
        public Status deactivateStoredValueCard(Payment payment)
        {
            return native_deactivateStoredValueCard(this.nativeRef, payment);
        }
        private native Status native_deactivateStoredValueCard(long nativeRef, Payment payment);

        @Override
        public Status logout()
        {
            return native_logout(this.nativeRef);
        }
        private native Status native_logout(long nativeRef);

        @Override
        public Status print(String content, ContentType contentType, ReceiptType receiptType, DeliveryMethod deliveryMethod, String recipient)
        {
            // All six values, the handle plus five arguments, go to native code in the same order
            // as the Java parameters.
            return native_print(this.nativeRef, content, contentType, receiptType, deliveryMethod, recipient);
        }
        private native Status native_print(long nativeRef, String content, ContentType contentType, ReceiptType receiptType, DeliveryMethod deliveryMethod, String recipient);

        @Override
        public Status performPin(PinRequest request)
        {
            return native_performPin(this.nativeRef, request);
        }
        private native Status native_performPin(long nativeRef, PinRequest request);

        @Override
        public Status reprintReceipt(Payment payment, ReceiptType receiptType, DeliveryMethod deliveryMethod, String recipient)
        {
            return native_reprintReceipt(this.nativeRef, payment, receiptType, deliveryMethod, recipient);
        }
        private native Status native_reprintReceipt(long nativeRef, Payment payment, ReceiptType receiptType, DeliveryMethod deliveryMethod, String recipient);

        @Override
        public Status requestCardData(String text, ArrayList<PresentationMethod> presentationMethods)
        {
            return native_requestCardData(this.nativeRef, text, presentationMethods);
        }
        private native Status native_requestCardData(long nativeRef, String text, ArrayList<PresentationMethod> presentationMethods);

        @Override
        public Status requestCardDataWithAids(String text, ArrayList<PresentationMethod> presentationMethods, ArrayList<String> aids)
        {
            return native_requestCardDataWithAids(this.nativeRef, text, presentationMethods, aids);
        }
        private native Status native_requestCardDataWithAids(long nativeRef, String text, ArrayList<PresentationMethod> presentationMethods, ArrayList<String> aids);

        @Override
        public Status requestCardData2(CardAcquisitionRequest request)
        {
            return native_requestCardData2(this.nativeRef, request);
        }
        private native Status native_requestCardData2(long nativeRef, CardAcquisitionRequest request);

        @Override
        public Status requestUserInput(InputType inputType, String prompt, String detail)
        {
            return native_requestUserInput(this.nativeRef, inputType, prompt, detail);
        }
        private native Status native_requestUserInput(long nativeRef, InputType inputType, String prompt, String detail);

        @Override
        public Status requestUserInput2(RequestParameters parameters)
        {
            return native_requestUserInput2(this.nativeRef, parameters);
        }
        private native Status native_requestUserInput2(long nativeRef, RequestParameters parameters);

        @Override
        public Status presentCustomerContent(String content, ContentType contentType, int duration)
        {
            return native_presentCustomerContent(this.nativeRef, content, contentType, duration);
        }
        private native Status native_presentCustomerContent(long nativeRef, String content, ContentType contentType, int duration);

        @Override
        public Status presentCustomerContent2(String content, ContentType contentType, int duration, DisplayType displayType)
        {
            return native_presentCustomerContent2(this.nativeRef, content, contentType, duration, displayType);
        }
        private native Status native_presentCustomerContent2(long nativeRef, String content, ContentType contentType, int duration, DisplayType displayType);

        @Override
        public Status presentUserOptions(String prompt, ArrayList<String> options)
        {
            return native_presentUserOptions(this.nativeRef, prompt, options);
        }
        private native Status native_presentUserOptions(long nativeRef, String prompt, ArrayList<String> options);

        @Override
        public Status performEncryption(EncryptionRequest request)
        {
            return native_performEncryption(this.nativeRef, request);
        }
        private native Status native_performEncryption(long nativeRef, EncryptionRequest request);

        @Override
        public Status requestCardToken()
        {
            return native_requestCardToken(this.nativeRef);
        }
        private native Status native_requestCardToken(long nativeRef);

        @Override
        public Status respondToHostAuthorization(String reference, HostDecisionType decision, HashMap<String, String> data, Decimal amount)
        {
            // Forwards the Decimal amount and string map unchanged to native code;
            // respondToHostFinalizeTransaction below differs only in its native target.
            return native_respondToHostAuthorization(this.nativeRef, reference, decision, data, amount);
        }
        private native Status native_respondToHostAuthorization(long nativeRef, String reference, HostDecisionType decision, HashMap<String, String> data, Decimal amount);

        @Override
        public Status respondToHostFinalizeTransaction(String reference, HostDecisionType decision, HashMap<String, String> data, Decimal amount)
        {
            return native_respondToHostFinalizeTransaction(this.nativeRef, reference, decision, data, amount);
        }
        private native Status native_respondToHostFinalizeTransaction(long nativeRef, String reference, HostDecisionType decision, HashMap<String, String> data, Decimal amount);

        @Override
        public Status performDeviceManagementCommand(DeviceManagementCommand command)
        {
            return native_performDeviceManagementCommand(this.nativeRef, command);
        }
        private native Status native_performDeviceManagementCommand(long nativeRef, DeviceManagementCommand command);

        @Override
        public Status sendEventResponse(CommerceResponse response)
        {
            return native_sendEventResponse(this.nativeRef, response);
        }
        private native Status native_sendEventResponse(long nativeRef, CommerceResponse response);

        @Override
        public Status sendHostResponse(HostResponse response)
        {
            return native_sendHostResponse(this.nativeRef, response);
        }
        private native Status native_sendHostResponse(long nativeRef, HostResponse response);

        @Override
        public Status sendInputResponse(UserInputEventResponse response)
        {
            return native_sendInputResponse(this.nativeRef, response);
        }
        private native Status native_sendInputResponse(long nativeRef, UserInputEventResponse response);

        @Override
        public Status requestDeviceVitals()
        {
            return native_requestDeviceVitals(this.nativeRef);
        }
        private native Status native_requestDeviceVitals(long nativeRef);

        @Override
        public Status getDeviceInformation()
        {
            return native_getDeviceInformation(this.nativeRef);
        }
        private native Status native_getDeviceInformation(long nativeRef);

        @Override
        public boolean isCapable(String capability)
        {
            // The capability string is forwarded as given, and the boolean answer comes entirely
            // from native code.
            return native_isCapable(this.nativeRef, capability);
        }
        private native boolean native_isCapable(long nativeRef, String capability);
    }
}
