/*
 * Carries the payment service's calls across Binder. Proxy turns each of the thirteen methods into
 * a synchronous transaction, and Stub turns an incoming transaction back into the matching method
 * call. Bundles cross as typed objects, written by writeTypedObject and read by readTypedObject.
 * Each is an int presence marker followed by the Bundle's parcel, so a null Bundle survives the
 * trip. sale, refund and reversal also send a listener binder, which Stub rebuilds on the service
 * side.
 */
package ee.zalredex.poseidron.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The payment service (ee.zalredex.poseidron.aidl.PosService): every call takes and gives Bundles;
 * transactions report their events and result through an ITransactionListener.
 */
public interface IPosService extends IInterface {
    String DESCRIPTOR = "ee.zalredex.poseidron.aidl.IPosService";

    Bundle initialize(Bundle bundle) throws RemoteException;

    Bundle setup(Bundle bundle) throws RemoteException;

    Bundle getStatus() throws RemoteException;

    Bundle getSendReports() throws RemoteException;

    Bundle setParameters(Bundle bundle) throws RemoteException;

    Bundle sendTransactions(Bundle bundle) throws RemoteException;

    Bundle scan(Bundle bundle) throws RemoteException;

    void log(Bundle bundle) throws RemoteException;

    void sale(Bundle bundle, ITransactionListener listener) throws RemoteException;

    void refund(Bundle bundle, ITransactionListener listener) throws RemoteException;

    void reversal(Bundle bundle, ITransactionListener listener) throws RemoteException;

    void cancelSale() throws RemoteException;

    void cancelRefund() throws RemoteException;

    abstract class Stub extends Binder implements IPosService {
        /**
         * These codes must be the same on both sides. They start at 1, the value of
         * IBinder.FIRST_CALL_TRANSACTION, so every one of them falls in the range where onTransact
         * checks the interface token.
         */
        static final int TRANSACTION_initialize = 1;
        static final int TRANSACTION_setup = 2;
        static final int TRANSACTION_getStatus = 3;
        static final int TRANSACTION_getSendReports = 4;
        static final int TRANSACTION_setParameters = 5;
        static final int TRANSACTION_sendTransactions = 6;
        static final int TRANSACTION_scan = 7;
        static final int TRANSACTION_log = 8;
        static final int TRANSACTION_sale = 9;
        static final int TRANSACTION_refund = 10;
        static final int TRANSACTION_reversal = 11;
        static final int TRANSACTION_cancelSale = 12;
        static final int TRANSACTION_cancelRefund = 13;

        private static class Proxy implements IPosService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /** Sends the bundle (and listener) and reads back a Bundle, or null for void calls. */
            private Bundle call(int code, Bundle bundle, boolean withBundle, ITransactionListener listener,
                                boolean withListener, boolean withResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // withBundle and withListener must match what onTransact reads for this code,
                    // because fields are read by position, not by name.
                    if (withBundle) {
                        writeTypedObject(data, bundle);
                    }
                    if (withListener) {
                        // A null listener is sent as a null binder, which Stub turns back into a
                        // null listener.
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    }
                    // Flags 0 waits for the service's reply, even for sale, refund and reversal,
                    // which return once the service's method has returned.
                    this.mRemote.transact(code, data, reply, 0);
                    // readException rethrows an exception the service wrote in place of the
                    // no-exception marker, and does so before any result is read.
                    reply.readException();
                    // Example: getStatus passes withResult true and reads the presence int and the
                    // Bundle after the marker. log passes false and returns null without reading
                    // further.
                    return withResult ? readTypedObject(reply, Bundle.CREATOR) : null;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle initialize(Bundle bundle) throws RemoteException {
                return call(TRANSACTION_initialize, bundle, true, null, false, true);
            }

            @Override
            public Bundle setup(Bundle bundle) throws RemoteException {
                return call(TRANSACTION_setup, bundle, true, null, false, true);
            }

            @Override
            public Bundle getStatus() throws RemoteException {
                // getStatus and getSendReports send only the interface token and read a Bundle
                // back.
                return call(TRANSACTION_getStatus, null, false, null, false, true);
            }

            @Override
            public Bundle getSendReports() throws RemoteException {
                return call(TRANSACTION_getSendReports, null, false, null, false, true);
            }

            @Override
            public Bundle setParameters(Bundle bundle) throws RemoteException {
                return call(TRANSACTION_setParameters, bundle, true, null, false, true);
            }

            @Override
            public Bundle sendTransactions(Bundle bundle) throws RemoteException {
                return call(TRANSACTION_sendTransactions, bundle, true, null, false, true);
            }

            @Override
            public Bundle scan(Bundle bundle) throws RemoteException {
                return call(TRANSACTION_scan, bundle, true, null, false, true);
            }

            @Override
            public void log(Bundle bundle) throws RemoteException {
                // log sends its Bundle but expects no result, matching the branch in onTransact
                // that writes only the marker.
                call(TRANSACTION_log, bundle, true, null, false, false);
            }

            @Override
            public void sale(Bundle bundle, ITransactionListener listener) throws RemoteException {
                // The listener follows the Bundle on the wire, which is the order onTransact reads
                // them in.
                call(TRANSACTION_sale, bundle, true, listener, true, false);
            }

            @Override
            public void refund(Bundle bundle, ITransactionListener listener) throws RemoteException {
                call(TRANSACTION_refund, bundle, true, listener, true, false);
            }

            @Override
            public void reversal(Bundle bundle, ITransactionListener listener) throws RemoteException {
                call(TRANSACTION_reversal, bundle, true, listener, true, false);
            }

            @Override
            public void cancelSale() throws RemoteException {
                // The cancel calls carry only the interface token.
                call(TRANSACTION_cancelSale, null, false, null, false, false);
            }

            @Override
            public void cancelRefund() throws RemoteException {
                call(TRANSACTION_cancelRefund, null, false, null, false, false);
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPosService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local IPosService, so it is wrapped in a Proxy.
            // An in-process Stub is returned as is, and its calls skip parceling.
            if (local == null || !(local instanceof IPosService)) {
                return new Proxy(iBinder);
            }
            return (IPosService) local;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code in the user call range must carry the interface token.
            // INTERFACE_TRANSACTION lies outside that range, so it is answered without one.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Holds the reply Bundle for the calls that break out of the switch. The other calls
            // return from inside it.
            Bundle result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initialize:
                    result = initialize(readTypedObject(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_setup:
                    result = setup(readTypedObject(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_getStatus:
                    result = getStatus();
                    break;
                case TRANSACTION_getSendReports:
                    result = getSendReports();
                    break;
                case TRANSACTION_setParameters:
                    result = setParameters(readTypedObject(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_sendTransactions:
                    result = sendTransactions(readTypedObject(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_scan:
                    result = scan(readTypedObject(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_log:
                    // log has no result, so it writes the marker and returns instead of falling
                    // through to the shared reply code below.
                    log(readTypedObject(data, Bundle.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sale:
                case TRANSACTION_refund:
                // The three transaction calls share one layout, a Bundle followed by a listener
                // binder, and differ only in which method is called.
                case TRANSACTION_reversal: {
                    Bundle bundle = readTypedObject(data, Bundle.CREATOR);
                    // asInterface gives null for a null binder, and a listener Proxy for a caller
                    // in another process.
                    ITransactionListener listener = ITransactionListener.Stub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_sale) {
                        sale(bundle, listener);
                    } else if (code == TRANSACTION_refund) {
                        refund(bundle, listener);
                    } else {
                        reversal(bundle, listener);
                    }
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSale:
                    cancelSale();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelRefund:
                    cancelRefund();
                    reply.writeNoException();
                    return true;
                // Unknown codes are left to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // The result follows the no-exception marker. A null Bundle is sent as a presence
            // marker of 0.
            reply.writeNoException();
            writeTypedObject(reply, result);
            return true;
        }
    }

    /**
     * Writes a presence int, either 1 followed by the object's parcel or 0 for null, so the reader
     * can tell the two apart.
     */
    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Reads the presence int first. 0 gives null and consumes nothing more; any other value makes
     * the creator read the object that follows.
     */
    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }
}
