/*
 * Callback surface with one abstract handler per event kind plus handleStatus, twenty-two in all.
 * None has a default body, so a subclass must implement every one, even for kinds it ignores.
 * Extending the empty CommerceListener lets an instance be passed wherever that type is expected.
 */
package com.solralio.payment_sdk;

/**
 * Receives the statuses and events of the native core, one method per kind.
 */
public abstract class CommerceListener2 extends CommerceListener {
    /**
     * The event it receives can build its own reply through generateAmountAdjustedEventResponse,
     * so a handler need not construct a response itself.
     */
    public abstract void handleAmountAdjustedEvent(AmountAdjustedEvent event);

    public abstract void handleBasketAdjustedEvent(BasketAdjustedEvent event);

    public abstract void handleBasketEvent(BasketEvent event);

    public abstract void handleCardInformationReceivedEvent(CardInformationReceivedEvent event);

    public abstract void handleCommerceEvent(CommerceEvent event);

    public abstract void handleDeviceManagementEvent(DeviceManagementEvent event);

    public abstract void handleDeviceVitalsInformationEvent(DeviceVitalsInformationEvent event);

    public abstract void handleHostAuthorizationEvent(HostAuthorizationEvent event);

    public abstract void handleHostFinalizeTransactionEvent(HostFinalizeTransactionEvent event);

    public abstract void handleLoyaltyReceivedEvent(LoyaltyReceivedEvent event);

    public abstract void handleNotificationEvent(NotificationEvent event);

    public abstract void handlePaymentCompletedEvent(PaymentCompletedEvent event);

    public abstract void handlePinEvent(PinEvent event);

    public abstract void handlePrintEvent(PrintEvent event);

    public abstract void handleReceiptDeliveryMethodEvent(ReceiptDeliveryMethodEvent event);

    public abstract void handleReconciliationEvent(ReconciliationEvent event);

    public abstract void handleReconciliationsListEvent(ReconciliationsListEvent event);

    /**
     * The only handler that takes a Status rather than an event object.
     */
    public abstract void handleStatus(Status status);

    public abstract void handleStoredValueCardEvent(StoredValueCardEvent event);

    public abstract void handleTransactionEvent(TransactionEvent event);

    public abstract void handleTransactionQueryEvent(TransactionQueryEvent event);

    public abstract void handleUserInputEvent(UserInputEvent event);
}

