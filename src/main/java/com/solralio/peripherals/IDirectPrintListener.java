/*
 * Carries a print job listener's callbacks across Binder. Stub is the receiving side: it turns
 * incoming transaction codes back into calls of the five job callbacks. Its Proxy is the sending
 * side: it packs each callback into a one-way transaction. Both sides share one wire layout, which
 * is the interface token, the job id, then an optional reason string and an optional int code.
 * asInterface returns the local object when the binder lives in this process, and wraps a remote
 * binder in a Proxy otherwise.
 */
package com.solralio.peripherals;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface of the direct print service's job listener: the service reports how a print
 * job goes (one-way calls).
 */
public interface IDirectPrintListener extends IInterface {
    String DESCRIPTOR = "com.solralio.peripherals.IDirectPrintListener";

    void started(String jobId) throws RemoteException;

    void block(String jobId, String reason) throws RemoteException;

    void cancel(String jobId) throws RemoteException;

    void failed(String jobId, String reason, int code) throws RemoteException;

    void complete(String jobId) throws RemoteException;

    abstract class Stub extends Binder implements IDirectPrintListener {
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, so onTransact can test the
         * whole range with two comparisons. Sender and receiver must agree on this order.
         */
        static final int TRANSACTION_started = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_block = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_failed = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_complete = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDirectPrintListener asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process yields the Stub itself, so its calls skip parceling.
            if (local instanceof IDirectPrintListener) return (IDirectPrintListener) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside started..complete, other than the interface query above, are passed to
            // Binder's own handling.
            if (code < TRANSACTION_started || code > TRANSACTION_complete) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            // Every callback begins with the job id, so it is read once before the switch. The
            // extra fields follow in the order Proxy.send writes them.
            String jobId = data.readString();
            switch (code) {
                case TRANSACTION_started: started(jobId); break;
                case TRANSACTION_block: block(jobId, data.readString()); break;
                case TRANSACTION_cancel: cancel(jobId); break;
                case TRANSACTION_failed: failed(jobId, data.readString(), data.readInt()); break;
                // Only TRANSACTION_complete can reach default, because the range check above has
                // removed every other code.
                default: complete(jobId); break;
            }
            return true;
        }

        private static class Proxy implements IDirectPrintListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * send is the one packing path for all five callbacks. A null reason or value means
             * that field is left off the wire.
             */
            private void send(int code, String jobId, String reason, Integer value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jobId);
                    // A reason slot is written whenever a reason or a code is given. This keeps
                    // failed's string ahead of its int even with a null reason, matching the reads
                    // in onTransact.
                    if (reason != null || value != null) data.writeString(reason);
                    if (value != null) data.writeInt(value);
                    // FLAG_ONEWAY returns without waiting for the other side and without a reply
                    // parcel, so an exception thrown inside a remote callback does not come back
                    // to the caller.
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override public void started(String jobId) throws RemoteException { send(TRANSACTION_started, jobId, null, null); }
            @Override public void block(String jobId, String reason) throws RemoteException { send(TRANSACTION_block, jobId, reason, null); }
            @Override public void cancel(String jobId) throws RemoteException { send(TRANSACTION_cancel, jobId, null, null); }
            @Override public void failed(String jobId, String reason, int code) throws RemoteException { send(TRANSACTION_failed, jobId, reason, code); }
            @Override public void complete(String jobId) throws RemoteException { send(TRANSACTION_complete, jobId, null, null); }
        }
    }
}
