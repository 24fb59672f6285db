/*
 * Creates a PsdkService with Robolectric, routes PosCheckout's bind to it through the shadow
 * application, then drives payments, cancel, reversal, refund, reports and cashback, checking
 * results and printed receipts. Results come from other threads: awaitResult and awaitReady block
 * until the next outcome. Before a second operation the terminal must be ready again, so
 * awaitReady follows each completed transaction that another one follows. Each test starts a fresh
 * service, so references count from P1, and a reversal or reprint refers to that test's own
 * earlier payment.
 */
package com.belvinia.psdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;


import com.solralio.payment_sdk.TransactionManagerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import posexample.PosCheckout;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PsdkTerminalTest {
    private ServiceController<PsdkService> service;
    private PosCheckout pos;

    @Before
    public void connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate. The controller is kept so disconnect can destroy the service
        // after each test.
        service = Robolectric.buildService(PsdkService.class).create();
        // Binds to PsdkService's component receive this service instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PsdkService.class), service.get().onBind(null));
        pos = new PosCheckout(app);
        // Idling delivers the connection callback on the main looper; awaitReady then blocks until
        // the terminal reports ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pos.awaitReady());
    }

    @After
    public void disconnect() {
        service.destroy();
    }

    @Test
    public void approvedPurchasePrintsReceiptAndCompletes() throws Exception {
        pos.terminal.payment(12.50);
        assertEquals("completed P1", pos.awaitResult());
        assertTrue(pos.printed.get(0).startsWith("CUSTOMER COPY\nPAYMENT\nTOTAL 12.5\nAUTHORIZED\n"));
    }

    @Test
    public void paymentShowsTheTerminalsMessage() throws Exception {
        pos.terminal.payment(12.50);
        assertEquals("completed P1", pos.awaitResult());
        // An approved payment displays exactly one message, the card-removal prompt.
        assertEquals(Collections.singletonList("Remove card"), pos.displayed);
    }

    @Test
    public void declinedPurchaseFailsWithItsMessage() throws Exception {
        // An amount of 600 ends declined, with DECLINED on its receipt.
        pos.terminal.payment(600);
        assertEquals("failed Card not accepted", pos.awaitResult());
        assertTrue(pos.printed.get(0).contains("DECLINED"));
    }

    @Test
    public void cancelStopsThePaymentWaitingForTheCard() throws Exception {
        pos.terminal.payment(20);
        while (service.get().state != TransactionManagerState.SESSION_OPEN) Thread.sleep(10);
        pos.terminal.cancel();
        assertEquals("failed Transaction cancelled", pos.awaitResult());
    }

    @Test
    public void reversalVoidsTheLastPayment() throws Exception {
        pos.terminal.payment(30);
        assertEquals("completed P1", pos.awaitResult());
        // The reversal starts only after the terminal is ready again following the payment.
        assertTrue(pos.awaitReady());
        pos.terminal.reversal(30);
        assertEquals("completed P2", pos.awaitResult());
        assertTrue(pos.printed.get(1).contains("VOIDED"));
    }

    @Test
    public void refundIsRefunded() throws Exception {
        pos.terminal.refund(5);
        assertEquals("completed P1", pos.awaitResult());
        assertTrue(pos.printed.get(0).contains("REFUND\nTOTAL 5.0\nREFUNDED"));
    }

    @Test
    public void dayCloseReportPrintsTheTotals() throws Exception {
        pos.terminal.payment(10);
        assertEquals("completed P1", pos.awaitResult());
        assertTrue(pos.awaitReady());
        // Code 48 produces the day close, whose report counts the one sale of 10.0.
        pos.terminal.administration(48);
        assertEquals("completed Reconciliation success", pos.awaitResult());
        assertTrue(pos.printed.get(1).startsWith("DAY CLOSE\nSALES 1 10.0\n"));
    }

    @Test
    public void lastTransactionReportPrintsItsReceiptAgain() throws Exception {
        pos.terminal.payment(10);
        assertEquals("completed P1", pos.awaitResult());
        assertTrue(pos.awaitReady());
        // Code 50 reprints the last transaction, so both receipts are identical and the result
        // names P1 again.
        pos.terminal.administration(50);
        assertEquals("completed P1", pos.awaitResult());
        assertEquals(pos.printed.get(0), pos.printed.get(1));
    }

    @Test
    public void reversalWithoutAPaymentFails() throws Exception {
        pos.terminal.reversal(30);
        // With no earlier payment there is nothing to void, so the reversal fails.
        assertEquals("failed Void fail missing the app specific data", pos.awaitResult());
    }

    @Test
    public void cashbackOverTheTerminalsLimitIsAdjusted() throws Exception {
        // Trace: cashback 80 is requested on 100. The receipt shows cashback 50.00 and total
        // 150.00, so the cashback was cut to 50 and the total recomputed as 100 + 50.
        pos.terminal.cashback(100, 80);
        assertEquals("completed P1", pos.awaitResult());
        assertTrue(pos.printed.get(0).contains("TOTAL 150.00\nCASHBACK 50.00\n"));
    }
}
