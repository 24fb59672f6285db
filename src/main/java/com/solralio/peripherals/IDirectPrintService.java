/*
 * Carries print requests across Binder. Proxy packs a listener binder, the text or the bitmap, an
 * options Bundle and flags into a synchronous transaction, and rethrows any remote exception found
 * in the reply. Stub reads the same layout back and calls printString or printBitmap. The listener
 * travels as a binder and is rebuilt with IDirectPrintListener.Stub.asInterface, so the service's
 * job reports reach the caller's listener. asInterface returns the local object for an in-process
 * binder and a Proxy otherwise.
 */
package com.solralio.peripherals;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface of the device's direct print service (action and category
 * com.solralio.intent.*.DIRECT_PRINT): prints a text or a bitmap and reports the job to the
 * listener.
 */
public interface IDirectPrintService extends IInterface {
    String DESCRIPTOR = "com.solralio.peripherals.IDirectPrintService";

    void printString(IDirectPrintListener listener, String text, Bundle options, int flags) throws RemoteException;

    void printBitmap(IDirectPrintListener listener, Bitmap bitmap, Bundle options, int flags) throws RemoteException;

    abstract class Stub extends Binder implements IDirectPrintService {
        static final int TRANSACTION_printString = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_printBitmap = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDirectPrintService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDirectPrintService) return (IDirectPrintService) local;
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
            // Any other code, besides the interface query above, is left to Binder's default
            // handling.
            if (code != TRANSACTION_printString && code != TRANSACTION_printBitmap) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            // A null binder gives a null listener, because asInterface returns null for it.
            IDirectPrintListener listener = IDirectPrintListener.Stub.asInterface(data.readStrongBinder());
            if (code == TRANSACTION_printString) {
                // The arguments are read in the order Proxy.printString writes them: text, options
                // bundle, flags.
                printString(listener, data.readString(), data.readBundle(getClass().getClassLoader()), data.readInt());
            } else {
                // A presence int comes before the bitmap. 0 means null; any other value means a
                // parcelled Bitmap follows, as Proxy.printBitmap writes it.
                Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                printBitmap(listener, bitmap, data.readBundle(getClass().getClassLoader()), data.readInt());
            }
            // The reply carries only the no-exception marker, which Proxy checks with
            // readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDirectPrintService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void printString(IDirectPrintListener listener, String text, Bundle options, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    data.writeString(text);
                    data.writeBundle(options);
                    data.writeInt(flags);
                    // Flags 0 makes the call wait for the service. readException then rethrows any
                    // exception the service reported.
                    remote.transact(TRANSACTION_printString, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printBitmap(IDirectPrintListener listener, Bitmap bitmap, Bundle options, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    // The 1/0 marker lets the receiver tell a null bitmap from a present one.
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeBundle(options);
                    data.writeInt(flags);
                    remote.transact(TRANSACTION_printBitmap, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
