/*
 * Overrides 22 handlers of CommerceListener2, and every one has the same body: it reads the
 * event's type, status and message and prints them as one line on standard output. Nothing is
 * stored, returned or acted on, and the status changes nothing but the digits printed. Three
 * handlers (device vitals, PIN and plain Status) start the line with 'Received status', and the
 * other nineteen start it with 'Received event'. A subclass can override any single handler and
 * keep the rest as logging.
 */
package com.solralio.payment_sdk;

/**
 * Default listener implementation which prints the type, status and message
 * of every received event to standard output.
 */
public class CommerceListenerAdapter extends CommerceListener2 {
    private final static String TAG = CommerceListenerAdapter.class.getSimpleName();

    @Override
    public void handleAmountAdjustedEvent(AmountAdjustedEvent event) {
        // The line is the prefix, then the type, a colon, the int status, a space and the message,
        // with no other separator. For example, type "AMOUNT", status 0 and message "ok" print
        // "Received event AMOUNT:0 ok". Concatenation turns a null type or message into the text
        // null, but a null event throws NullPointerException before anything prints.
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleBasketAdjustedEvent(BasketAdjustedEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleBasketEvent(BasketEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleCardInformationReceivedEvent(CardInformationReceivedEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleCommerceEvent(CommerceEvent event) {
        // Handles the general CommerceEvent type. The more specific handlers print the identical
        // format, so the log line shows the type string and not which handler ran.
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleDeviceManagementEvent(DeviceManagementEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleDeviceVitalsInformationEvent(DeviceVitalsInformationEvent event) {
        // The prefix here is 'Received status' instead of 'Received event', so anything that
        // matches log lines by the event prefix will not see device vitals output.
        System.out.println("Received status " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleHostAuthorizationEvent(HostAuthorizationEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleHostFinalizeTransactionEvent(HostFinalizeTransactionEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleLoyaltyReceivedEvent(LoyaltyReceivedEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleNotificationEvent(NotificationEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handlePaymentCompletedEvent(PaymentCompletedEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handlePinEvent(PinEvent event) {
        // PIN events share the 'Received status' prefix with the device vitals and Status
        // handlers, not the event prefix used by the rest.
        System.out.println("Received status " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handlePrintEvent(PrintEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleReceiptDeliveryMethodEvent(ReceiptDeliveryMethodEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleReconciliationEvent(ReconciliationEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleReconciliationsListEvent(ReconciliationsListEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleStatus(Status status) {
        // Receives a Status object instead of an event, yet reads the same getType, getStatus and
        // getMessage trio, so its line has the same layout as the event handlers' lines.
        System.out.println("Received status " + status.getType() + ":" +
                status.getStatus() +
                " " + status.getMessage());
    }

    @Override
    public void handleStoredValueCardEvent(StoredValueCardEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleTransactionEvent(TransactionEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleTransactionQueryEvent(TransactionQueryEvent event) {
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }

    @Override
    public void handleUserInputEvent(UserInputEvent event) {
        // User input events are only logged here and nothing is answered or passed back, so a
        // caller that must respond to them has to override this method.
        System.out.println("Received event " + event.getType() + ":" +
                event.getStatus() +
                " " + event.getMessage());
    }
}
