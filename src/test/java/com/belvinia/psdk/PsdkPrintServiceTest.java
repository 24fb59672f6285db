/*
 * Binds PsdkPrintService to a DirectPrintApp service inside Robolectric, then checks what reaches
 * its paper and the printer state reported back. installAndBind registers a component and intent
 * filter with the shadow package manager and routes binds for that component to DirectPrintApp's
 * binder, so the bind resolves within the test process. The main looper is idled so the connection
 * callback runs before availability is asserted.
 */
package com.belvinia.psdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import printapp.DirectPrintApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PsdkPrintServiceTest {
    private DirectPrintApp printApp;
    private PsdkPrintService print;

    @Before
    public void installAndBind() {
        Application app = RuntimeEnvironment.getApplication();
        printApp = Robolectric.setupService(DirectPrintApp.class);
        ComponentName component = new ComponentName("com.solralio.print", "com.solralio.print.DirectPrintService");
        IntentFilter filter = new IntentFilter("com.solralio.intent.action.DIRECT_PRINT");
        filter.addCategory("com.solralio.intent.category.DIRECT_PRINT");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, filter);
        shadowOf(app).setComponentNameAndServiceForBindService(component, printApp.onBind(null));

        print = new PsdkPrintService(app);
        print.bindToPrintService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(print.isPrintServiceAvailable());
    }

    @Test
    public void printedTextComesOutOfThePrinter() {
        print.printString("RECEIPT\n", false);
        // paper records each string that reached the printer, in order.
        assertEquals(List.of("RECEIPT\n"), printApp.paper);
        assertEquals(PsdkPrintService.PrinterState.PS_OK.ordinal(), print.getPrinterState());
    }

    @Test
    public void emptyPaperRollBlocksThePrinter() {
        // With paperLeft at 0, printing leaves the state at PS_BLOCK instead of PS_OK. States are
        // compared by ordinal because getPrinterState returns an int.
        printApp.paperLeft = 0;
        print.printString("RECEIPT\n", false);
        assertEquals(PsdkPrintService.PrinterState.PS_BLOCK.ordinal(), print.getPrinterState());
    }
}
