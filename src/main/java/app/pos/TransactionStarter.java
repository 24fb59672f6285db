/*
 * Checks that the service is connected, then asks it for its status. On failure it throws
 * MessageException with the service's reason. On success it stores the returned merchant details,
 * version and serial number in IPosServiceStarter and returns the response.
 * ServiceNotUsableException is thrown before any remote call is made.
 */
package app.pos;

import android.os.Bundle;
import android.os.RemoteException;

import com.belvinia.ipos.IPosServiceStarter;

import com.belvinia.ipos.exception.MessageException;
import com.belvinia.ipos.exception.ServiceNotUsableException;

public class TransactionStarter {
    public static Bundle startTransaction() throws RemoteException, MessageException, ServiceNotUsableException {
        if (!IPosServiceStarter.isConnected()) {
            throw new ServiceNotUsableException();
        }

        Bundle response = IPosServiceStarter.getService().getStatus();
        if (!response.getBoolean("B_PROCESS_SUCCESS")) {
            // On a failed status, the stored id becomes the upper-cased fallback string and the
            // name is cleared before throwing.
            IPosServiceStarter.setAppId(IPosServiceStarter.getContext().getString(StringIds.fallbackName).toUpperCase());
            IPosServiceStarter.setAppName(null);

            throw new MessageException(response.getString("S_PROCESS_MESSAGE"));
        }

        // When the status succeeds but no transaction can start, the stored details are left
        // unchanged.
        if (!response.getBoolean("B_CAN_START_TRANS")) {
            throw new MessageException(response.getString("S_CANT_START_TRANS_REASON"));
        }

        IPosServiceStarter.setAppId(response.getString("S_MERCHANT_NAME"));
        IPosServiceStarter.setAppName(response.getString("S_MERCHANT_ADDRESS"));
        IPosServiceStarter.setAppVersion(response.getString("S_APP_VERSION"));
        IPosServiceStarter.setSerialNumber(response.getString("S_SERIAL_NUMBER"));

        return response;
    }
}
