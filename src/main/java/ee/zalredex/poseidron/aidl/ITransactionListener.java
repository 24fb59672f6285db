/*
 * Defines a Binder callback contract through which a remote side reports transaction progress
 * events and a final result Bundle to a listener. Stub.asInterface gives callers either the
 * in-process implementation or a Proxy that packs each call into a one-way transaction.
 * Stub.onTransact unpacks incoming parcels and calls the implementer's onResult or onEvent. Both
 * sides encode Bundles through _Parcel with a presence flag, so the write order in Proxy must
 * match the read order in onTransact.
 */
package ee.zalredex.poseidron.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ITransactionListener extends IInterface {
    /**
     * Proxy writes this string as the interface token and onTransact enforces it, so it must be
     * identical in both processes.
     */
    String DESCRIPTOR = "ee.zalredex.poseidron.aidl.ITransactionListener";

    void onResult(Bundle bundle) throws RemoteException;

    void onEvent(int eventId, Bundle eventData) throws RemoteException;

    int I_EVENT_USE_CHIP = 0;
    int I_EVENT_USE_CLESS = 1;
    int I_EVENT_USE_MAG = 2;
    int I_EVENT_USE_CARD = 3;

    int L_EVENT_AMOUNT_EXTRA_ENTERED = 10;

    int I_EVENT_AUTHORIZING_TRANSACTION = 20;
    int I_EVENT_AUTHORIZING_FINISHED = 21;

    int I_EVENT_CARD_DETECTED = 30;

    int I_EVENT_PIN_DIALOG_SHOWN = 40;
    int I_EVENT_PIN_DIALOG_SHOWN_FINAL = 41;
    int I_EVENT_PIN_DIALOG_CLOSED = 42;
    int I_EVENT_PIN_VERIFIED = 43;
    int I_EVENT_PIN_INCORRECT = 44;
    int I_EVENT_PIN_ENTRY_CHANGED = 45;

    int I_EVENT_PULLOUT_CARD = 50;
    int I_EVENT_CARD_PULLED_OUT = 51;
    int I_EVENT_CARD_ERROR = 60;

    int I_EVENT_PERFORM_CDCVM = 70;

    int I_EVENT_EMV_APP_SELECTED = 71;

    abstract class Stub extends Binder implements ITransactionListener {
        /**
         * These codes must agree between Proxy and onTransact. They sit inside the
         * FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION range, so their interface token is
         * checked.
         */
        static final int TRANSACTION_onResult = 11;

        static final int TRANSACTION_onEvent = 12;

        private static class Proxy implements ITransactionListener {
            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, bundle, 0);
                    // With FLAG_ONEWAY this returns without waiting for the listener and
                    // takes no reply parcel. Parcel.obtain and recycle in finally apply to both
                    // methods.
                    this.mRemote.transact(Stub.TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onEvent(int eventId, Bundle eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The eventId goes before the Bundle because onTransact reads an int first and
                    // then the typed Bundle.
                    data.writeInt(eventId);
                    _Parcel.writeTypedObject(data, eventData, 0);
                    this.mRemote.transact(Stub.TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from the same process returns the Stub itself, so
         * calls skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static ITransactionListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local == null || !(local instanceof ITransactionListener)) {
                return new Proxy(iBinder);
            }
            return (ITransactionListener) local;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface throws if the token differs from DESCRIPTOR. INTERFACE_TRANSACTION
            // lies outside this range, so a descriptor query skips the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Interface query transaction: reply with the descriptor
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onResult) {
                onResult(_Parcel.readTypedObject(data, Bundle.CREATOR));
                return true;
            }
            // Codes other than 11 and 12 fall through to Binder's own handling instead of being
            // dispatched here.
            if (code != TRANSACTION_onEvent) {
                return super.onTransact(code, data, reply, flags);
            }
            onEvent(data.readInt(), _Parcel.readTypedObject(data, Bundle.CREATOR));
            return true;
        }
    }

    /**
     * No-op listener whose callbacks ignore their arguments and whose asBinder returns null.
     */
    class Default implements ITransactionListener {
        @Override
        public void onEvent(int eventId, Bundle eventData) throws RemoteException {
        }

        @Override
        public void onResult(Bundle bundle) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    class _Parcel {
        /**
         * Writes a presence flag before the object. For example, a null Bundle becomes the single
         * int 0, and readTypedObject turns that back into null. A non-null Bundle writes 1
         * followed by its contents.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any nonzero flag means object data follows, so the creator reads it from the current
            // position.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
