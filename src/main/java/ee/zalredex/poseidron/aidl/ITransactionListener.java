package ee.zalredex.poseidron.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ITransactionListener extends IInterface {
    String DESCRIPTOR = "ee.zalredex.poseidron.aidl.ITransactionListener";

    void onResult(Bundle bundle) throws RemoteException;

    void onEvent(int i, Bundle bundle) throws RemoteException;

    /**
     * Event codes are sent as the int argument of onEvent, so their values must stay fixed once
     * listeners exist.
     */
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
         * These codes travel over the binder, so both sides must use the same numbers; renumbering
         * breaks listeners built against the old values.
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
                Parcel parcelObtain = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(parcelObtain, bundle, 0);
                    // With FLAG_ONEWAY this returns without waiting for the listener and
                    // takes no reply parcel. Parcel.obtain and recycle in finally apply to both
                    // methods.
                    this.mRemote.transact(Stub.TRANSACTION_onResult, parcelObtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcelObtain.recycle();
                }
            }

            @Override
            public void onEvent(int i, Bundle bundle) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(DESCRIPTOR);
                    // The int goes before the bundle because onTransact reads them in that order;
                    // swapping either side misreads the parcel.
                    parcelObtain.writeInt(i);
                    _Parcel.writeTypedObject(parcelObtain, bundle, 0);
                    this.mRemote.transact(Stub.TRANSACTION_onEvent, parcelObtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcelObtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder in the same process returns the Stub itself, so calls skip parceling;
            // otherwise calls go through a Proxy.
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof ITransactionListener)) {
                return new Proxy(iBinder);
            }
            return (ITransactionListener) iInterfaceQueryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes in the user call range carry the interface token; system transactions
            // such as the interface query below do not, so checking them would fail.
            if (i >= FIRST_CALL_TRANSACTION && i <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // Interface query transaction: reply with the descriptor
            if (i == INTERFACE_TRANSACTION) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            if (i == TRANSACTION_onResult) {
                onResult(_Parcel.readTypedObject(parcel, Bundle.CREATOR));
                return true;
            }
            if (i != TRANSACTION_onEvent) {
                // Unknown codes go to Binder, which handles remaining system transactions or
                // reports them as unhandled.
                return super.onTransact(i, parcel, parcel2, i2);
            }
            onEvent(parcel.readInt(), _Parcel.readTypedObject(parcel, Bundle.CREATOR));
            return true;
        }
    }

    /**
     * No-op listener whose asBinder returns null, so it cannot be sent over binder.
     */
    class Default implements ITransactionListener {
        @Override
        public void onEvent(int i, Bundle bundle) throws RemoteException {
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
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T t, int i) {
            if (t != null) {
                // A 1 or 0 marker precedes the object so null can travel; the reader treats any
                // nonzero marker as present.
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
