/*
 * Looks up the scanner service by name through the system service manager and caches the binder
 * proxy in a static field.
 */
package scanner;

import android.os.IBinder;
import android.os.ServiceManager;

import scannerservice.ScannerService;

public class ScannerServiceProvider {

    private static ScannerService m_scannerService;

    public static ScannerService getScanner() {
        // A null result is not cached, so a failed lookup is retried on the next call; once the
        // cache is set it lasts for the life of the process.
        if (m_scannerService == null) {
            IBinder binder = ServiceManager.getService("ScannerService");
            m_scannerService = ScannerService.Stub.asInterface(binder);
        }

        return m_scannerService;
    }
}
