package com.belvinia.ipos.cardpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinia.ipos.IPosServiceStarter;
import com.belvinia.ipos.PosDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.pos.ViewIds;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Dx8000TerminalTest {

    private PosDevice device;
    private PosAppExample pos;

    @Before
    public void setUp() {
        // A new process starts the service on its own; the editor's scanner turns that off.
        IPosServiceStarter.setAutoStart(true);
        device = new PosDevice();
        pos = new PosAppExample(device.app);
        Intent started = shadowOf(device.app).getNextStartedService();
        assertEquals(IPosServiceStarter.class.getName(), started.getComponent().getClassName());
        device.startPosService(started);
        assertEquals("ready", pos.lastResult());
    }

    private TransactionProcessActivity sale(double amount) {
        int before = pos.results.size();
        pos.terminal.payment(amount);
        TransactionProcessActivity screen = device.launchNext(TransactionProcessActivity.class);
        device.waitFor(() -> pos.results.size() > before);
        return screen;
    }

    @Test
    public void approvedSalePrintsBothReceiptsThenCompletes() {
        TransactionProcessActivity screen = sale(12.50);

        assertEquals("complete 1001", pos.lastResult());
        String printed = pos.printed.toString();
        assertTrue(printed.contains("MERCHANT COPY") && printed.contains("12.50 EUR") && printed.contains("APPROVED"));
        assertTrue(printed.indexOf("MERCHANT COPY") < printed.indexOf("CUSTOMER COPY"));
        assertEquals('\u000C', printed.charAt(printed.length() - 1));
        assertEquals("12,50 EUR", ((TextView) screen.findViewById(ViewIds.totalAmountText)).getText().toString());
        assertEquals("Demo Shop", ((TextView) screen.findViewById(ViewIds.appIdText)).getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declinedSaleFailsWithTheServicesMessages() {
        sale(2500.00);

        assertEquals("failed Declined\nInsufficient funds", pos.lastResult());
        assertTrue(pos.printed.toString().contains("DECLINED"));
    }

    @Test
    public void refundEnteredOnRefundActivityCompletesWithTheRefundFooter() {
        pos.terminal.refund(7.00);
        RefundActivity refund = device.launchNext(RefundActivity.class);
        ((EditText) refund.findViewById(ViewIds.extraAmountField)).setText("5");
        refund.findViewById(ViewIds.confirmButton).performClick();
        assertEquals(5, device.launchNext(TransactionProcessActivity.class).getIntent().getLongExtra("txn_amount_extra", 0));
        device.waitFor(() -> pos.lastResult().startsWith("complete"));

        assertTrue(pos.printed.toString().contains("REFUND"));
        assertTrue(pos.printed.toString().contains("card account."));
        device.waitFor(refund::isFinishing);
    }

    @Test
    public void reversalOfTheLastSaleCompletes() {
        sale(3.20);
        pos.terminal.reversal(3.20);
        device.launchNext(TransactionProcessActivity.class);
        device.waitFor(() -> pos.results.size() == 3);

        assertEquals("complete 1002", pos.lastResult());
        assertTrue(pos.printed.toString().contains("REVERSAL"));
    }

    @Test
    public void cancelWhileWaitingForTheCardEndsTheScreen() {
        pos.terminal.payment(4.00);
        TransactionProcessActivity screen = device.launchNext(TransactionProcessActivity.class);
        device.waitFor(device.payment::isWaitingForCard, false);
        pos.terminal.cancel();
        device.waitFor(() -> pos.lastResult().startsWith("failed"));

        assertTrue(screen.isFinishing());
        assertEquals("failed Cancelled\nTransaction cancelled", pos.lastResult());
        assertFalse(device.payment.isWaitingForCard());
    }

    @Test
    public void dayCloseReportPrintsTheBatch() {
        sale(10.00);
        sale(2500.00);
        pos.terminal.administration(48);
        device.waitFor(() -> pos.results.size() == 4);

        assertEquals("complete ", pos.lastResult());
        String printed = pos.printed.toString();
        String report = printed.substring(printed.indexOf("DAY CLOSE REPORT"));
        assertTrue(report.contains("COUNT                          1"));
        assertTrue(report.contains("10.00 EUR"));
    }

    @Test
    public void reversalWithoutATransactionAndUnsupportedReportsGiveErrors() {
        pos.terminal.reversal(1.00);
        device.waitFor(() -> pos.lastResult().startsWith("error"));
        assertEquals("error No transaction to reverse", pos.lastResult());

        pos.terminal.administration(50);
        assertEquals("error EFT Reports not supported", pos.lastResult());
    }
}
