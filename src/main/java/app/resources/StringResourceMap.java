/*
 * Builds a lookup table from each listed LocalizedStringEnum constant to the int string resource
 * id of the same name in the payment library's generated R.string class. The table is one shared
 * HashMap held in a public static field. A static initializer fills it once, when the class is
 * first initialized, and nothing else in the class reads or writes it. Callers turn a constant
 * into a resource id with resourceIds.get(constant). That call returns the boxed id for any
 * constant put below and null for any constant left out.
 */
package app.resources;

import com.solralio.payment_sdk.LocalizedStringEnum;
import com.solralio.payment_sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper to map @LocalizedStringEnum to @Integer resource id.
 */
public class StringResourceMap {
    /**
     * Public, static and not final, so any code can read the map, change its entries or point the
     * field at another map, and every lookup sees whatever it holds at that moment. Values are
     * Integer rather than int. A get for an unmapped constant therefore returns null, and
     * assigning that result straight to an int throws NullPointerException.
     */
    public static Map<LocalizedStringEnum,Integer> resourceIds;

    static {
        // A default HashMap starts with 16 buckets and doubles when its size passes three quarters
        // of capacity. As the puts below run, the 13th, 25th, 49th, 97th and 193rd distinct keys
        // trigger resizes to 32, 64, 128, 256 and 512 buckets. With more than 192 distinct keys
        // the finished table ends at 512 buckets. This cost is paid once, during class
        // initialization.
        resourceIds = new HashMap<LocalizedStringEnum,Integer>();
        // Each put pairs an enum constant with the R.string field spelled the same way, and every
        // later line keeps that pairing. Both sides are compile-time references, so deleting a
        // listed constant or its string resource stops the build. A new enum constant that is
        // never added here still compiles, but looks up as null.
        resourceIds.put(LocalizedStringEnum.PSDK_OPERATION_COMPLETED_SUCCESSFULLY,R.string.PSDK_OPERATION_COMPLETED_SUCCESSFULLY);
        // PSDK_NOT_FOUND is its own key, separate from PSDK_ERROR_CONDITION_NOT_FOUND further
        // down, so a lookup for one never yields the other's id.
        resourceIds.put(LocalizedStringEnum.PSDK_NOT_FOUND,R.string.PSDK_NOT_FOUND);
        // PSDK_UNSPECIFIED_ERROR, PSDK_UNKNOWN_ERROR and PSDK_ERROR_CONDITION_UNKNOWN are three
        // distinct keys with three separate resource fields. The map has no fallback from one key
        // to another.
        resourceIds.put(LocalizedStringEnum.PSDK_UNSPECIFIED_ERROR,R.string.PSDK_UNSPECIFIED_ERROR);
        // The keys from here to PSDK_DEVICE_FOUND_AT name network interfaces, listen settings,
        // protocols and device discovery. Their position in the block has no effect on lookups,
        // because HashMap places entries by key hash, not by insertion order.
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_LOCATE_A_NETWORK_INTERFACE_OR_IP_ADDRESS,R.string.PSDK_UNABLE_TO_LOCATE_A_NETWORK_INTERFACE_OR_IP_ADDRESS);
        resourceIds.put(LocalizedStringEnum.PSDK_UNRECOGNIZED_DEVICE_LISTEN_SETTING,R.string.PSDK_UNRECOGNIZED_DEVICE_LISTEN_SETTING);
        resourceIds.put(LocalizedStringEnum.PSDK_UNRECOGNIZED_DEVICE_PROTOCOL,R.string.PSDK_UNRECOGNIZED_DEVICE_PROTOCOL);
        resourceIds.put(LocalizedStringEnum.PSDK_NO_NEED_TO_DISCOVER_THE_DEVICE_WHEN_CONNECTS_TO_US,R.string.PSDK_NO_NEED_TO_DISCOVER_THE_DEVICE_WHEN_CONNECTS_TO_US);
        // Trace of get(PSDK_SCAN_ENDED): the enum's hashCode is the object identity hash, which
        // selects the bucket written here. Enum equals is identity, so only this exact constant
        // matches. The call returns the Integer that autoboxing built from
        // R.string.PSDK_SCAN_ENDED.
        resourceIds.put(LocalizedStringEnum.PSDK_SCAN_ENDED,R.string.PSDK_SCAN_ENDED);
        resourceIds.put(LocalizedStringEnum.PSDK_DEVICE_NOT_FOUND,R.string.PSDK_DEVICE_NOT_FOUND);
        resourceIds.put(LocalizedStringEnum.PSDK_DEVICE_FOUND,R.string.PSDK_DEVICE_FOUND);
        // PSDK_DEVICE_FOUND_AT shares a prefix with PSDK_DEVICE_FOUND on the line above, but the
        // map matches whole constants and never name prefixes.
        resourceIds.put(LocalizedStringEnum.PSDK_DEVICE_FOUND_AT,R.string.PSDK_DEVICE_FOUND_AT);
        resourceIds.put(LocalizedStringEnum.PSDK_RECEIPT_DELIVERY_OPTIONS,R.string.PSDK_RECEIPT_DELIVERY_OPTIONS);
        // HashMap.put returns the value previously stored for the key, and every call here ignores
        // it. If the same constant were listed twice, the later line would silently replace the
        // earlier id.
        resourceIds.put(LocalizedStringEnum.PSDK_PAYMENT_ADAPTER_REQUIRES_INITIALIZATION,R.string.PSDK_PAYMENT_ADAPTER_REQUIRES_INITIALIZATION);
        resourceIds.put(LocalizedStringEnum.PSDK_HOST_FINALIZATION_REQUEST,R.string.PSDK_HOST_FINALIZATION_REQUEST);
        resourceIds.put(LocalizedStringEnum.PSDK_HOST_AUTHENTICATION_REQUEST, R.string.PSDK_HOST_AUTHENTICATION_REQUEST);
        // Keys ending in OUT_OF_SEQUENCE appear at several points: here for reconciliation, and
        // below for transaction status, get-totals and gift card. Each one needs its own put,
        // because nothing groups keys by name.
        resourceIds.put(LocalizedStringEnum.PSDK_RECONCILIATION_RESPONSE_RECEIVED_OUT_OF_SEQUENCE, R.string.PSDK_RECONCILIATION_RESPONSE_RECEIVED_OUT_OF_SEQUENCE);
        resourceIds.put(LocalizedStringEnum.PSDK_RECONCILIATIONS_LIST_RECEIVED, R.string.PSDK_RECONCILIATIONS_LIST_RECEIVED);
        resourceIds.put(LocalizedStringEnum.PSDK_RECEIVED_DEVICE_INFORMATION, R.string.PSDK_RECEIVED_DEVICE_INFORMATION);
        resourceIds.put(LocalizedStringEnum.PSDK_TRANSACTION_STATUS_RESPONSE_RECEIVED_OUT_OF_SEQUENCE, R.string.PSDK_TRANSACTION_STATUS_RESPONSE_RECEIVED_OUT_OF_SEQUENCE);
        // PSDK_TRANSACTION_STATUS_SUCCESSFUL here and PSDK_TRANSACTION_STATUS_SUCCESS further down
        // are different constants mapped to different fields. Changing the text behind one leaves
        // the other unchanged.
        resourceIds.put(LocalizedStringEnum.PSDK_TRANSACTION_STATUS_SUCCESSFUL, R.string.PSDK_TRANSACTION_STATUS_SUCCESSFUL);
        resourceIds.put(LocalizedStringEnum.PSDK_GETTOTALS_RESPONSE_OUT_OF_SEQUENCE, R.string.PSDK_GETTOTALS_RESPONSE_OUT_OF_SEQUENCE);
        // Every stored value comes from autoboxing an int field, so no value in the map is null. A
        // caller can therefore treat a null from get as meaning the key is absent, without a
        // separate containsKey call.
        resourceIds.put(LocalizedStringEnum.PSDK_APPLICATION_SELECTION, R.string.PSDK_APPLICATION_SELECTION);
        resourceIds.put(LocalizedStringEnum.PSDK_AUTHORISING_TRANSACTION, R.string.PSDK_AUTHORISING_TRANSACTION);
        resourceIds.put(LocalizedStringEnum.PSDK_AUTHORISING_RESULT_RECEIVED, R.string.PSDK_AUTHORISING_RESULT_RECEIVED);
        // HashMap accepts a null key, and no null key is put here, so get(null) returns null
        // rather than throwing.
        resourceIds.put(LocalizedStringEnum.PSDK_AVS_ADDRESS_REQUIRED, R.string.PSDK_AVS_ADDRESS_REQUIRED);
        resourceIds.put(LocalizedStringEnum.PSDK_AVS_POST_CODE_REQUIRED, R.string.PSDK_AVS_POST_CODE_REQUIRED);
        // The values are boxed Integers, so two results should be compared with equals or after
        // unboxing. With ==, two equal ids outside the Integer cache range of -128 to 127 can be
        // distinct objects.
        resourceIds.put(LocalizedStringEnum.PSDK_CHANGE_CARD, R.string.PSDK_CHANGE_CARD);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_ERROR, R.string.PSDK_CARD_ERROR);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_EXPIRED, R.string.PSDK_CARD_EXPIRED);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_INSERTED, R.string.PSDK_CARD_INSERTED);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_NOT_ACCEPTED, R.string.PSDK_CARD_NOT_ACCEPTED);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_NOT_SUPPORTED, R.string.PSDK_CARD_NOT_SUPPORTED);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_PROMPT_TIMEOUT, R.string.PSDK_CARD_PROMPT_TIMEOUT);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_PROCESSING, R.string.PSDK_CARD_PROCESSING);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_REMOVED, R.string.PSDK_CARD_REMOVED);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_SWIPED, R.string.PSDK_CARD_SWIPED);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_TAPPED, R.string.PSDK_CARD_TAPPED);
        // PSDK_CASH_ADVANCE_AMOUNT, PSDK_CASHBACK_AMOUNT and PSDK_IS_CASHBACK_REQUIRED below are
        // three independent keys, each resolving only to its own same-named field.
        resourceIds.put(LocalizedStringEnum.PSDK_CASH_ADVANCE_AMOUNT, R.string.PSDK_CASH_ADVANCE_AMOUNT);
        resourceIds.put(LocalizedStringEnum.PSDK_CASHBACK_AMOUNT, R.string.PSDK_CASHBACK_AMOUNT);
        resourceIds.put(LocalizedStringEnum.PSDK_CHIP_ERROR, R.string.PSDK_CHIP_ERROR);
        resourceIds.put(LocalizedStringEnum.PSDK_CONFIRM_AUTHCODE, R.string.PSDK_CONFIRM_AUTHCODE);
        resourceIds.put(LocalizedStringEnum.PSDK_CONFIRM_TRANSACTION, R.string.PSDK_CONFIRM_TRANSACTION);
        resourceIds.put(LocalizedStringEnum.PSDK_EXPIRY_DATE_REQUIRED, R.string.PSDK_EXPIRY_DATE_REQUIRED);
        // If any statement in this initializer throws, the JVM marks the class as failed. Every
        // later use of resourceIds then fails with NoClassDefFoundError instead of returning ids.
        resourceIds.put(LocalizedStringEnum.PSDK_FAILED_TO_CONNECTHOST, R.string.PSDK_FAILED_TO_CONNECTHOST);
        resourceIds.put(LocalizedStringEnum.PSDK_FINAL_RESULT_RECEIVED, R.string.PSDK_FINAL_RESULT_RECEIVED);
        resourceIds.put(LocalizedStringEnum.PSDK_INVALID_AMOUNT, R.string.PSDK_INVALID_AMOUNT);
        resourceIds.put(LocalizedStringEnum.PSDK_INVALID_INVOICE_NUMBER, R.string.PSDK_INVALID_INVOICE_NUMBER);
        resourceIds.put(LocalizedStringEnum.PSDK_INVALID_EXPIRY_DATE, R.string.PSDK_INVALID_EXPIRY_DATE);
        resourceIds.put(LocalizedStringEnum.PSDK_IS_CASHBACK_REQUIRED, R.string.PSDK_IS_CASHBACK_REQUIRED);
        resourceIds.put(LocalizedStringEnum.PSDK_HOST_TRANSACTION_FINALIZING, R.string.PSDK_HOST_TRANSACTION_FINALIZING);
        resourceIds.put(LocalizedStringEnum.PSDK_HOST_TRANSACTION_STARTING, R.string.PSDK_HOST_TRANSACTION_STARTING);
        resourceIds.put(LocalizedStringEnum.PSDK_MERCHANT_REFERENCE_MANDATORY, R.string.PSDK_MERCHANT_REFERENCE_MANDATORY);
        // PSDK_PIN_ENTERED, PSDK_PIN_ENTRY and, further down, PSDK_ERROR_CONDITION_WRONG_PIN are
        // separate keys. A caller holding one gets only that one's id.
        resourceIds.put(LocalizedStringEnum.PSDK_PIN_ENTERED, R.string.PSDK_PIN_ENTERED);
        resourceIds.put(LocalizedStringEnum.PSDK_PIN_ENTRY, R.string.PSDK_PIN_ENTRY);
        resourceIds.put(LocalizedStringEnum.PSDK_PRINTING_CUSTOMER_RECEIPT, R.string.PSDK_PRINTING_CUSTOMER_RECEIPT);
        resourceIds.put(LocalizedStringEnum.PSDK_PRINTING_MERCHANT_RECEIPT, R.string.PSDK_PRINTING_MERCHANT_RECEIPT);
        resourceIds.put(LocalizedStringEnum.PSDK_PRINTING_SIGNATURE_CONFIRMATION_RECEIPT, R.string.PSDK_PRINTING_SIGNATURE_CONFIRMATION_RECEIPT);
        resourceIds.put(LocalizedStringEnum.PSDK_REFRESH_STATUS_CHANNEL, R.string.PSDK_REFRESH_STATUS_CHANNEL);
        // PSDK_REMOVE_CARD here and PSDK_CARD_REMOVED above use the same words in a different
        // order, and they are distinct constants with distinct resource fields.
        resourceIds.put(LocalizedStringEnum.PSDK_REMOVE_CARD, R.string.PSDK_REMOVE_CARD);
        resourceIds.put(LocalizedStringEnum.PSDK_RISK_MANAGEMENT, R.string.PSDK_RISK_MANAGEMENT);
        resourceIds.put(LocalizedStringEnum.PSDK_SECURITY_CODE_REQUIRED, R.string.PSDK_SECURITY_CODE_REQUIRED);
        resourceIds.put(LocalizedStringEnum.PSDK_SENDING_HOST_ONLINE, R.string.PSDK_SENDING_HOST_ONLINE);
        resourceIds.put(LocalizedStringEnum.PSDK_SIGNATURE_CONFIRMATION_REQUIRED, R.string.PSDK_SIGNATURE_CONFIRMATION_REQUIRED);
        resourceIds.put(LocalizedStringEnum.PSDK_START_DATE_REQUIRED, R.string.PSDK_START_DATE_REQUIRED);
        resourceIds.put(LocalizedStringEnum.PSDK_TRANSACTION_CANCELLED, R.string.PSDK_TRANSACTION_CANCELLED);
        resourceIds.put(LocalizedStringEnum.PSDK_UPDATE_TRANSACTION_VALUE, R.string.PSDK_UPDATE_TRANSACTION_VALUE);
        resourceIds.put(LocalizedStringEnum.PSDK_VOICE_REFERRAL, R.string.PSDK_VOICE_REFERRAL);
        resourceIds.put(LocalizedStringEnum.PSDK_WAITING_FOR_RESULT, R.string.PSDK_WAITING_FOR_RESULT);
        resourceIds.put(LocalizedStringEnum.PSDK_WAITING_FOR_CARD_INSERT, R.string.PSDK_WAITING_FOR_CARD_INSERT);
        resourceIds.put(LocalizedStringEnum.PSDK_WAITING_FOR_CARD_SWIPE, R.string.PSDK_WAITING_FOR_CARD_SWIPE);
        // The block does not run when the class is imported or named. It runs on the first active
        // use, such as the first read of resourceIds, and then never again for that class loader.
        resourceIds.put(LocalizedStringEnum.PSDK_COMMAND_TIMED_OUT, R.string.PSDK_COMMAND_TIMED_OUT);
        resourceIds.put(LocalizedStringEnum.PSDK_PLEASE_ENTER_YOUR_PHONE_NUMBER, R.string.PSDK_PLEASE_ENTER_YOUR_PHONE_NUMBER);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_PARSING_THE_RESPONSE_FROM_THE_TERMINAL, R.string.PSDK_ERROR_PARSING_THE_RESPONSE_FROM_THE_TERMINAL);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_TERMINAL_CONNECTION_LOST, R.string.PSDK_ERROR_TERMINAL_CONNECTION_LOST);
        resourceIds.put(LocalizedStringEnum.PSDK_TERMINAL_CONNECTED, R.string.PSDK_TERMINAL_CONNECTED);
        resourceIds.put(LocalizedStringEnum.PSDK_WROTE_MESSAGE_SUCCESSFULLY, R.string.PSDK_WROTE_MESSAGE_SUCCESSFULLY);
        resourceIds.put(LocalizedStringEnum.PSDK_PLEASE_ENTER_YOUR_EMAIL, R.string.PSDK_PLEASE_ENTER_YOUR_EMAIL);
        // PSDK_SESSION_STARTED and PSDK_SESSION_ENDED, and later PSDK_NO_SESSION_AVAILABLE and
        // PSDK_SESSION_ACTIVE, are four unrelated entries as far as the map is concerned. They are
        // not kept together.
        resourceIds.put(LocalizedStringEnum.PSDK_SESSION_STARTED, R.string.PSDK_SESSION_STARTED);
        resourceIds.put(LocalizedStringEnum.PSDK_SESSION_ENDED, R.string.PSDK_SESSION_ENDED);
        // The keys naming SCI sit here and again at the encryption and HTML-content entries
        // further down. Grouping by name is not enforced, so searching for the token is the way to
        // find them all.
        resourceIds.put(LocalizedStringEnum.PSDK_THE_CURRENT_TOTAL_IS_REQUIRED_FOR_SCI, R.string.PSDK_THE_CURRENT_TOTAL_IS_REQUIRED_FOR_SCI);
        resourceIds.put(LocalizedStringEnum.PSDK_THE_CURRENT_TAX_IS_REQUIRED_FOR_SCI, R.string.PSDK_THE_CURRENT_TAX_IS_REQUIRED_FOR_SCI);
        resourceIds.put(LocalizedStringEnum.PSDK_LINE_ITEMS_MUST_BE_PRESENT_FOR_SCI, R.string.PSDK_LINE_ITEMS_MUST_BE_PRESENT_FOR_SCI);
        resourceIds.put(LocalizedStringEnum.PSDK_LINE_ITEM_MUST_BE_PRESENT_TO_BE_MODIFIED, R.string.PSDK_LINE_ITEM_MUST_BE_PRESENT_TO_BE_MODIFIED);
        resourceIds.put(LocalizedStringEnum.PSDK_LINE_ITEM_ID_MUST_BE_PRESENT_WHEN_REMOVING_AN_ITEM, R.string.PSDK_LINE_ITEM_ID_MUST_BE_PRESENT_WHEN_REMOVING_AN_ITEM);
        resourceIds.put(LocalizedStringEnum.PSDK_GIFT_CARD_RESPONSE_RECEIVED_OUT_OF_SEQUENCE, R.string.PSDK_GIFT_CARD_RESPONSE_RECEIVED_OUT_OF_SEQUENCE);
        resourceIds.put(LocalizedStringEnum.PSDK_RESPONSE_FROM_TERMINAL_DID_NOT_CONTAIN_RESULT_CODE, R.string.PSDK_RESPONSE_FROM_TERMINAL_DID_NOT_CONTAIN_RESULT_CODE);
        // Like every value here, this entry stores only an id. Whatever placeholders the resource
        // text may contain are left to whoever formats it.
        resourceIds.put(LocalizedStringEnum.PSDK_PLEASE_ENTER_CODE_ON_THE_PAYMENT_TERMINAL_TO_LINK_THE_DEVICE, R.string.PSDK_PLEASE_ENTER_CODE_ON_THE_PAYMENT_TERMINAL_TO_LINK_THE_DEVICE);
        // The loyalty, adjustment and basket entries that follow, through the modifier lines, are
        // independent puts. Removing one affects no other lookup.
        resourceIds.put(LocalizedStringEnum.PSDK_RECEIVED_LOYALTY_OFFERS, R.string.PSDK_RECEIVED_LOYALTY_OFFERS);
        resourceIds.put(LocalizedStringEnum.PSDK_RECEIVED_ADJUSTMENTS, R.string.PSDK_RECEIVED_ADJUSTMENTS);
        resourceIds.put(LocalizedStringEnum.PSDK_BASKET_REGISTRATION_FAILED, R.string.PSDK_BASKET_REGISTRATION_FAILED);
        resourceIds.put(LocalizedStringEnum.PSDK_BASKET_REGISTERED, R.string.PSDK_BASKET_REGISTERED);
        // PSDK_CANNOT_FINALIZE_A_NULL_EMPTY_BASKET, PSDK_CANNOT_PURGE_AN_EMPTY_BASKET, and the
        // later WITH_A_NULL_BASKET and WITH_AN_EMPTY_BASKET keys each map to their own field. None
        // is shared.
        resourceIds.put(LocalizedStringEnum.PSDK_CANNOT_FINALIZE_A_NULL_EMPTY_BASKET, R.string.PSDK_CANNOT_FINALIZE_A_NULL_EMPTY_BASKET);
        resourceIds.put(LocalizedStringEnum.PSDK_CANNOT_PURGE_AN_EMPTY_BASKET, R.string.PSDK_CANNOT_PURGE_AN_EMPTY_BASKET);
        resourceIds.put(LocalizedStringEnum.PSDK_FAILED_TO_PURGE_BASKET, R.string.PSDK_FAILED_TO_PURGE_BASKET);
        // The modifier keys come in NULL and non-NULL forms for both adding and removing. That
        // makes four separate constants and four separate resource fields.
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_ADD_MODIFIER_TO_NULL_MERCHANDISE, R.string.PSDK_UNABLE_TO_ADD_MODIFIER_TO_NULL_MERCHANDISE);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_ADD_MODIFIER_TO_MERCHANDISE, R.string.PSDK_UNABLE_TO_ADD_MODIFIER_TO_MERCHANDISE);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_REMOVE_MODIFIER_TO_NULL_MERCHANDISE, R.string.PSDK_UNABLE_TO_REMOVE_MODIFIER_TO_NULL_MERCHANDISE);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_REMOVE_MODIFIER_FROM_MERCHANDISE, R.string.PSDK_UNABLE_TO_REMOVE_MODIFIER_FROM_MERCHANDISE);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_READ_DEVICE_INFORMATION, R.string.PSDK_UNABLE_TO_READ_DEVICE_INFORMATION);
        // The initialization and teardown entries from here through
        // PSDK_PAYMENTSDK_TEARDOWN_COMPLETE are ordinary puts. The class does nothing with
        // ordering or state beyond storing them.
        resourceIds.put(LocalizedStringEnum.PSDK_CANNOT_INITIALIZE_FROM_FILE, R.string.PSDK_CANNOT_INITIALIZE_FROM_FILE);
        resourceIds.put(LocalizedStringEnum.PSDK_STILL_INITIALIZED_TEAR_DOWN_BEFORE_RE_INITIALIZING, R.string.PSDK_STILL_INITIALIZED_TEAR_DOWN_BEFORE_RE_INITIALIZING);
        resourceIds.put(LocalizedStringEnum.PSDK_CONFIGURATION_REQUIRED_NO_DEVICE_REMEMBERED, R.string.PSDK_CONFIGURATION_REQUIRED_NO_DEVICE_REMEMBERED);
        resourceIds.put(LocalizedStringEnum.PSDK_TRANSPORT_INITIALIZATION_FAILED, R.string.PSDK_TRANSPORT_INITIALIZATION_FAILED);
        resourceIds.put(LocalizedStringEnum.PSDK_PAYMENTSDK_INITIALIZATION_FAILED, R.string.PSDK_PAYMENTSDK_INITIALIZATION_FAILED);
        resourceIds.put(LocalizedStringEnum.PSDK_PAYMENTSDK_HOST_ADAPTER_INITIALIZATION_FAILED, R.string.PSDK_PAYMENTSDK_HOST_ADAPTER_INITIALIZATION_FAILED);
        resourceIds.put(LocalizedStringEnum.PSDK_CANNOT_PROCESS_DISPLAY_CONFIGURATION_COMMAND, R.string.PSDK_CANNOT_PROCESS_DISPLAY_CONFIGURATION_COMMAND);
        // PSDK_COULD_NOT_TEAR_DOWN_PAYMENT_ADAPTER and PSDK_PAYMENTSDK_TEARDOWN_COMPLETE are
        // opposite outcomes with separate ids. Confusing the two constants would show the wrong
        // text, not an error.
        resourceIds.put(LocalizedStringEnum.PSDK_COULD_NOT_TEAR_DOWN_PAYMENT_ADAPTER, R.string.PSDK_COULD_NOT_TEAR_DOWN_PAYMENT_ADAPTER);
        resourceIds.put(LocalizedStringEnum.PSDK_PAYMENTSDK_TEARDOWN_COMPLETE, R.string.PSDK_PAYMENTSDK_TEARDOWN_COMPLETE);
        resourceIds.put(LocalizedStringEnum.PSDK_MODIFIER_ADDED, R.string.PSDK_MODIFIER_ADDED);
        resourceIds.put(LocalizedStringEnum.PSDK_MODIFIER_REMOVED, R.string.PSDK_MODIFIER_REMOVED);
        // Several keys here end in UNABLE_TO or FAILED_TO. This class stores only their ids and
        // does no string building of its own.
        resourceIds.put(LocalizedStringEnum.PSDK_WITHOUT_ANY_ITEMS_UNABLE_TO, R.string.PSDK_WITHOUT_ANY_ITEMS_UNABLE_TO);
        resourceIds.put(LocalizedStringEnum.PSDK_WITH_A_NULL_BASKET_UNABLE_TO, R.string.PSDK_WITH_A_NULL_BASKET_UNABLE_TO);
        resourceIds.put(LocalizedStringEnum.PSDK_WITH_AN_EMPTY_BASKET_UNABLE_TO, R.string.PSDK_WITH_AN_EMPTY_BASKET_UNABLE_TO);
        resourceIds.put(LocalizedStringEnum.PSDK_THE_BASKET_DOES_NOT_CONTAIN_THE_ITEMS_FOR, R.string.PSDK_THE_BASKET_DOES_NOT_CONTAIN_THE_ITEMS_FOR);
        resourceIds.put(LocalizedStringEnum.PSDK_FAILED_TO, R.string.PSDK_FAILED_TO);
        // PSDK_NO_SESSION_AVAILABLE and PSDK_SESSION_ACTIVE resolve only to their own same-named
        // fields.
        resourceIds.put(LocalizedStringEnum.PSDK_NO_SESSION_AVAILABLE, R.string.PSDK_NO_SESSION_AVAILABLE);
        resourceIds.put(LocalizedStringEnum.PSDK_SESSION_ACTIVE, R.string.PSDK_SESSION_ACTIVE);
        resourceIds.put(LocalizedStringEnum.PSDK_INVALID_PAYMENT_OBJECT_RECEIVED, R.string.PSDK_INVALID_PAYMENT_OBJECT_RECEIVED);
        resourceIds.put(LocalizedStringEnum.PSDK_NO_MESSAGE_REFERENCE, R.string.PSDK_NO_MESSAGE_REFERENCE);
        resourceIds.put(LocalizedStringEnum.PSDK_INPUT_REQUEST_NOT_SUPPORTED_FOR_DEVICES, R.string.PSDK_INPUT_REQUEST_NOT_SUPPORTED_FOR_DEVICES);
        resourceIds.put(LocalizedStringEnum.PSDK_REQUEST_PARAMETERS_REQUIRED, R.string.PSDK_REQUEST_PARAMETERS_REQUIRED);
        resourceIds.put(LocalizedStringEnum.PSDK_PAYMENT_IS_REQUIRED, R.string.PSDK_PAYMENT_IS_REQUIRED);
        // PSDK_UNABLE_TO_RETRIEVE_THE_LIST_OF_RECONCILATIONS here and
        // PSDK_UNABLE_TO_RETRIEVE_A_LIST_OF_RECONCILIATIONS below are two constants, each with its
        // own put. A lookup must use the exact constant that is wanted.
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_RETRIEVE_THE_LIST_OF_RECONCILATIONS, R.string.PSDK_UNABLE_TO_RETRIEVE_THE_LIST_OF_RECONCILATIONS);
        resourceIds.put(LocalizedStringEnum.PSDK_MISSING_QUERY_OBJECT, R.string.PSDK_MISSING_QUERY_OBJECT);
        resourceIds.put(LocalizedStringEnum.PSDK_UNSUPPORTED_PROTOCOL_VERSION_20, R.string.PSDK_UNSUPPORTED_PROTOCOL_VERSION_20);
        resourceIds.put(LocalizedStringEnum.PSDK_UNSUPPORTED_PRINTING, R.string.PSDK_UNSUPPORTED_PRINTING);
        resourceIds.put(LocalizedStringEnum.PSDK_NO_RECEIPT_ID_FOUND, R.string.PSDK_NO_RECEIPT_ID_FOUND);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_PERFORM_ENCRYPTION_THROUGH_SCI_AT_THIS_TIME, R.string.PSDK_UNABLE_TO_PERFORM_ENCRYPTION_THROUGH_SCI_AT_THIS_TIME);
        // PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT and
        // PSDK_UNABLE_TO_PEFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT further down are distinct constants
        // with distinct same-named fields. Both are mapped.
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT, R.string.PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_REQUEST_DEVICE_VITALS_THROUGH_SCA_AT_THIS_TIME, R.string.PSDK_UNABLE_TO_REQUEST_DEVICE_VITALS_THROUGH_SCA_AT_THIS_TIME);
        resourceIds.put(LocalizedStringEnum.PSDK_DEVICE_VITALS_NOT_AVAILBLE_AT_THIS_TIME, R.string.PSDK_DEVICE_VITALS_NOT_AVAILBLE_AT_THIS_TIME);
        // PSDK_POS_REQUESTED_ABORT, PSDK_RETRY_ABORT and PSDK_ERROR_CONDITION_ABORTED are three
        // separate keys, each returning a different field's id.
        resourceIds.put(LocalizedStringEnum.PSDK_POS_REQUESTED_ABORT, R.string.PSDK_POS_REQUESTED_ABORT);
        resourceIds.put(LocalizedStringEnum.PSDK_RECONCILIATIONS_LIST_RETRIEVED, R.string.PSDK_RECONCILIATIONS_LIST_RETRIEVED);
        resourceIds.put(LocalizedStringEnum.PSDK_RECONCILIATION_SUCCESS, R.string.PSDK_RECONCILIATION_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_TRANSACTIONQUERY_SUCCESS, R.string.PSDK_TRANSACTIONQUERY_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_DEVICE_MANAGEMENT_SUCCESS, R.string.PSDK_DEVICE_MANAGEMENT_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_REQUEST_DEVICE_VITALS_SUCCESS, R.string.PSDK_REQUEST_DEVICE_VITALS_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_CARD_ACQUISITION_SUCCESS, R.string.PSDK_CARD_ACQUISITION_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_UNKNOWN_ERROR, R.string.PSDK_UNKNOWN_ERROR);
        resourceIds.put(LocalizedStringEnum.PSDK_GETTOTALS_SUCCESS, R.string.PSDK_GETTOTALS_SUCCESS);
        // PSDK_CANCEL, PSDK_TRANSACTION_CANCELLED and PSDK_ERROR_CONDITION_CANCEL are three keys.
        // A lookup for any one returns only its own id.
        resourceIds.put(LocalizedStringEnum.PSDK_CANCEL, R.string.PSDK_CANCEL);
        resourceIds.put(LocalizedStringEnum.PSDK_CASHIER_RESPONSE, R.string.PSDK_CASHIER_RESPONSE);
        resourceIds.put(LocalizedStringEnum.PSDK_PLEASE_SELECT_THE_MERCHANT, R.string.PSDK_PLEASE_SELECT_THE_MERCHANT);
        resourceIds.put(LocalizedStringEnum.PSDK_LOGGED_IN, R.string.PSDK_LOGGED_IN);
        resourceIds.put(LocalizedStringEnum.PSDK_LOGGED_OUT, R.string.PSDK_LOGGED_OUT);
        // Iterating resourceIds, for example over entrySet, visits entries in hash-bucket order,
        // not in the order of these lines. Code that needs a stable listing must sort.
        resourceIds.put(LocalizedStringEnum.PSDK_PAYMENT_SUCCESS, R.string.PSDK_PAYMENT_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_REVERSAL_SUCCESS, R.string.PSDK_REVERSAL_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_UNEXPECTED_STOREDVALUETRANSACTION_TYPE, R.string.PSDK_UNEXPECTED_STOREDVALUETRANSACTION_TYPE);
        resourceIds.put(LocalizedStringEnum.PSDK_FAILED_TO_POPULATE_STOREDVALUERESULT_FROM_RESPONSE, R.string.PSDK_FAILED_TO_POPULATE_STOREDVALUERESULT_FROM_RESPONSE);
        resourceIds.put(LocalizedStringEnum.PSDK_STOREDVALUE_SUCCESS, R.string.PSDK_STOREDVALUE_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_TRANSACTION_REPORT_SUCCESS, R.string.PSDK_TRANSACTION_REPORT_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_TRANSACTION_STATUS_SUCCESS, R.string.PSDK_TRANSACTION_STATUS_SUCCESS);
        // PSDK_VOID_FAIL_MISSING_THE_APP_SPECIFIC_DATA and
        // PSDK_PRE_AUTH_COMPLETION_FAIL_MISSING_THE_APP_SPECIFIC_DATA share a suffix but map to
        // different fields.
        resourceIds.put(LocalizedStringEnum.PSDK_VOID_FAIL_MISSING_THE_APP_SPECIFIC_DATA, R.string.PSDK_VOID_FAIL_MISSING_THE_APP_SPECIFIC_DATA);
        resourceIds.put(LocalizedStringEnum.PSDK_REFUND_FAIL_WRONG_EBT_TYPE, R.string.PSDK_REFUND_FAIL_WRONG_EBT_TYPE);
        resourceIds.put(LocalizedStringEnum.PSDK_POS_RECON_SIZE_ERROR, R.string.PSDK_POS_RECON_SIZE_ERROR);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_RECONCILIATION, R.string.PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_RECONCILIATION);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_RETRIEVE_A_LIST_OF_RECONCILIATIONS, R.string.PSDK_UNABLE_TO_RETRIEVE_A_LIST_OF_RECONCILIATIONS);
        resourceIds.put(LocalizedStringEnum.PSDK_ATTEMPTING_TO_ADD_LINE_ITEMS_BUT_SOMETHING_WRONG, R.string.PSDK_ATTEMPTING_TO_ADD_LINE_ITEMS_BUT_SOMETHING_WRONG);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_PRESENT_HTML_CONTENT_THROUGH_SCI_AT_THIS_TIME, R.string.PSDK_UNABLE_TO_PRESENT_HTML_CONTENT_THROUGH_SCI_AT_THIS_TIME);
        resourceIds.put(LocalizedStringEnum.PSDK_UNABLE_TO_PEFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT, R.string.PSDK_UNABLE_TO_PEFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT);
        resourceIds.put(LocalizedStringEnum.PSDK_MISSING_CONNECTION_VALIDATOR, R.string.PSDK_MISSING_CONNECTION_VALIDATOR);
        resourceIds.put(LocalizedStringEnum.PSDK_A_LISTENER_IS_ALREADY_ASSIGNED, R.string.PSDK_A_LISTENER_IS_ALREADY_ASSIGNED);
        resourceIds.put(LocalizedStringEnum.PSDK_ALREADY_SCANNING, R.string.PSDK_ALREADY_SCANNING);
        resourceIds.put(LocalizedStringEnum.PSDK_ONLY_CONTENT_TYPE_TEXT_SUPPORTED, R.string.PSDK_ONLY_CONTENT_TYPE_TEXT_SUPPORTED);
        // PSDK_INVALID_AMOUNT_TOTALS is separate from PSDK_INVALID_AMOUNT above. Adding text to
        // one resource does not change the other.
        resourceIds.put(LocalizedStringEnum.PSDK_INVALID_AMOUNT_TOTALS, R.string.PSDK_INVALID_AMOUNT_TOTALS);
        resourceIds.put(LocalizedStringEnum.PSDK_AID_IS_NOT_SUPPORTED, R.string.PSDK_AID_IS_NOT_SUPPORTED);
        resourceIds.put(LocalizedStringEnum.PSDK_BACKGROUND_CARD_READING_IS_NOT_SUPPORTED, R.string.PSDK_BACKGROUND_CARD_READING_IS_NOT_SUPPORTED);
        // The PSDK_ERROR_CONDITION_ keys run from here through PSDK_ERROR_CONDITION_UNKNOWN.
        // PSDK_ERROR_CONDITION_CONFIG_MISMATCH is the one placed apart, as the last line of the
        // block.
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_ABORTED, R.string.PSDK_ERROR_CONDITION_ABORTED);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_BUSY, R.string.PSDK_ERROR_CONDITION_BUSY);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_CANCEL, R.string.PSDK_ERROR_CONDITION_CANCEL);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_DEVICE_OUT, R.string.PSDK_ERROR_CONDITION_DEVICE_OUT);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_INSERTED_CARD, R.string.PSDK_ERROR_CONDITION_INSERTED_CARD);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_IN_PROGRESS, R.string.PSDK_ERROR_CONDITION_IN_PROGRESS);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_LOGGED_OUT, R.string.PSDK_ERROR_CONDITION_LOGGED_OUT);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_MESSAGE_FORMAT, R.string.PSDK_ERROR_CONDITION_MESSAGE_FORMAT);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_NOT_ALLOWED, R.string.PSDK_ERROR_CONDITION_NOT_ALLOWED);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_NOT_FOUND, R.string.PSDK_ERROR_CONDITION_NOT_FOUND);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_PAYMENT_RESTRICTION, R.string.PSDK_ERROR_CONDITION_PAYMENT_RESTRICTION);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_REFUSAL, R.string.PSDK_ERROR_CONDITION_REFUSAL);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_UNAVAILIABLE_DEVICE, R.string.PSDK_ERROR_CONDITION_UNAVAILIABLE_DEVICE);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_UNAVAILIABLE_SERVICE, R.string.PSDK_ERROR_CONDITION_UNAVAILIABLE_SERVICE);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_INVALID_CARD, R.string.PSDK_ERROR_CONDITION_INVALID_CARD);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_UNREACHABLE_HOST, R.string.PSDK_ERROR_CONDITION_UNREACHABLE_HOST);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_WRONG_PIN, R.string.PSDK_ERROR_CONDITION_WRONG_PIN);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_UNKNOWN, R.string.PSDK_ERROR_CONDITION_UNKNOWN);
        // PSDK_MESSAGE_SUCCESS and PSDK_MESSAGE_ERROR are plain keys like the others and are
        // independent of the many keys ending in _SUCCESS or beginning PSDK_ERROR_.
        resourceIds.put(LocalizedStringEnum.PSDK_MESSAGE_SUCCESS, R.string.PSDK_MESSAGE_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_MESSAGE_ERROR, R.string.PSDK_MESSAGE_ERROR);
        // The Bluetooth, network scan, tethering and saved-device error keys that follow each need
        // a matching string resource in the library's R.string, or this line fails to compile.
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_BLUETOOTH_NOT_ENABLED, R.string.PSDK_ERROR_BLUETOOTH_NOT_ENABLED);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_BLUETOOTH_AUTH_NOT_ENABLED, R.string.PSDK_ERROR_BLUETOOTH_AUTH_NOT_ENABLED);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_NETWORK_SCAN_FAILED, R.string.PSDK_ERROR_NETWORK_SCAN_FAILED);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_SAVED_DEVICE_NOT_CONNECTED, R.string.PSDK_ERROR_SAVED_DEVICE_NOT_CONNECTED);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_TETHERING_NOT_ENABLED, R.string.PSDK_ERROR_TETHERING_NOT_ENABLED);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_FAILED_TO_SAVE_ADDRESS, R.string.PSDK_ERROR_FAILED_TO_SAVE_ADDRESS);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_SAVED_DEVICE_MISSING_INFO, R.string.PSDK_ERROR_SAVED_DEVICE_MISSING_INFO);
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_FAILED_TO_PAIR_DEVICE, R.string.PSDK_ERROR_FAILED_TO_PAIR_DEVICE);
        // The PSDK_MESSAGE_ setup and selection keys that follow are mapped in the same way as the
        // error keys, with no distinction between title, prompt or result text.
        resourceIds.put(LocalizedStringEnum.PSDK_MESSAGE_BLUETOOTH_SETUP_SUCCESS, R.string.PSDK_MESSAGE_BLUETOOTH_SETUP_SUCCESS);
        resourceIds.put(LocalizedStringEnum.PSDK_MESSAGE_BLUETOOTH_SETUP_TITLE, R.string.PSDK_MESSAGE_BLUETOOTH_SETUP_TITLE);
        resourceIds.put(LocalizedStringEnum.PSDK_MESSAGE_SELECT_TERMINAL_ADDRESS, R.string.PSDK_MESSAGE_SELECT_TERMINAL_ADDRESS);
        resourceIds.put(LocalizedStringEnum.PSDK_MESSAGE_CONNECT_NEW_DEVICE, R.string.PSDK_MESSAGE_CONNECT_NEW_DEVICE);
        resourceIds.put(LocalizedStringEnum.PSDK_MESSAGE_LOCATE_TERMINAL_ON_NETWORK, R.string.PSDK_MESSAGE_LOCATE_TERMINAL_ON_NETWORK);
        // The keys naming SCA appear here, in the manual-request entry below, and in the
        // device-vitals entry much earlier.
        resourceIds.put(LocalizedStringEnum.PSDK_UNSUPPORTED_EARLY_CAPTURE_REQUEST_TYPE_FOR_SCA, R.string.PSDK_UNSUPPORTED_EARLY_CAPTURE_REQUEST_TYPE_FOR_SCA);
        resourceIds.put(LocalizedStringEnum.PSDK_PRE_AUTH_COMPLETION_FAIL_MISSING_THE_APP_SPECIFIC_DATA, R.string.PSDK_PRE_AUTH_COMPLETION_FAIL_MISSING_THE_APP_SPECIFIC_DATA);
        resourceIds.put(LocalizedStringEnum.PSDK_DUPLICATE_PRE_AUTH_COMPLETION, R.string.PSDK_DUPLICATE_PRE_AUTH_COMPLETION);
        resourceIds.put(LocalizedStringEnum.PSDK_INTERNAL_STATE_MACHINE_ERROR, R.string.PSDK_INTERNAL_STATE_MACHINE_ERROR);
        resourceIds.put(LocalizedStringEnum.PSDK_UNSUPPORTED_MANUAL_REQUEST_FOR_SCA, R.string.PSDK_UNSUPPORTED_MANUAL_REQUEST_FOR_SCA);
        resourceIds.put(LocalizedStringEnum.PSDK_RETRY_ABORT, R.string.PSDK_RETRY_ABORT);
        // This is the last put. Once it returns, class initialization completes and every constant
        // listed above resolves through get. Any constant not listed still returns null.
        resourceIds.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_CONFIG_MISMATCH, R.string.PSDK_ERROR_CONDITION_CONFIG_MISMATCH);
    }
}
