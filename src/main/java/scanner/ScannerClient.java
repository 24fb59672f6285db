/*
 * Thin wrapper that forwards stop, reset, listener, mode and timeout calls to the scanner service
 * from ScannerServiceProvider. Each call fetches the service again and swallows any exception
 * after printing its stack trace, so a missing or failing service never reaches the caller.
 */
package scanner;

import scannerservice.ScanMessageReader;

public class ScannerClient {

    @Deprecated
    public void stopScan() {
        try {
            // If the service lookup returned null, the resulting exception is caught below like
            // any other.
            ScannerServiceProvider.getScanner().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void resetScan() {
        try {
            ScannerServiceProvider.getScanner().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the scan message reader object
     */
    public void setListener(ScanMessageReader smr) {
        try {
            // The reader is handed straight to the service; nothing is kept in this object.
            ScannerServiceProvider.getScanner().setListener(smr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the scan mode
     */
    public void setMode(int mode) {
        try {
            // The mode value is passed through unchanged.
            ScannerServiceProvider.getScanner().setMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets scanner timeout
     */
    public void setTimeout(int timeoutValue) {
        try {
            // The timeout value is passed through unchanged.
            ScannerServiceProvider.getScanner().setTimeout(timeoutValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
