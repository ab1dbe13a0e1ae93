/*
 * Defines a two-call Binder interface for a player service in the standard AIDL shape.
 * Stub.asInterface turns an IBinder into an IPlayerService: the local object within the same
 * process, otherwise a Proxy. The Proxy marshals initialize (listener binder, then component name)
 * and release into Parcels under codes 1 and 2. Stub.onTransact reads them back in the same order
 * and calls the implementation. Each proxy call is synchronous, waiting for the reply and
 * rethrowing any exception the remote side wrote.
 */
package ru.valvonex.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPlayerService extends IInterface {
    public abstract void initialize(ru.valvonex.player.IviPlayerListenerService listenerService, String componentName) throws RemoteException;
    public abstract void release() throws RemoteException;

    public static abstract class Stub extends Binder implements IPlayerService {
        private static final String DESCRIPTOR = "ru.valvonex.player.IPlayerService";
        /**
         * onTransact switches on the literal values 1 and 2, so these codes must stay equal to
         * them.
         */
        static final int TRANSACTION_initialize = 1;
        static final int TRANSACTION_release = 2;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // in-process callers skip Parcel marshalling.
            attachInterface(this, "ru.valvonex.player.IPlayerService");
        }

        public static IPlayerService asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("ru.valvonex.player.IPlayerService");
                // The instanceof check covers a local interface registered under this descriptor
                // but of another type.
                return (IPlayerService)(iInterface != null && iInterface instanceof IPlayerService?(IPlayerService)iInterface:new Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // Rejects a Parcel whose token, written by Proxy through writeInterfaceToken,
                    // is not this descriptor.
                    data.enforceInterface("ru.valvonex.player.IPlayerService");
                    // The read order must mirror Proxy.initialize: strong binder first, then the
                    // string; a null binder yields a null listener.
                    IviPlayerListenerService arg0 = IviPlayerListenerService.Stub.asInterface(data.readStrongBinder());
                    String arg1 = data.readString();
                    this.initialize(arg0, arg1);
                    // Writes the no-exception marker that Proxy's readException checks before
                    // returning.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("ru.valvonex.player.IPlayerService");
                    this.release();
                    reply.writeNoException();
                    return true;
                // Binder's interface-query transaction, answered with the descriptor.
                case 1598968902:
                    reply.writeString("ru.valvonex.player.IPlayerService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPlayerService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "ru.valvonex.player.IPlayerService";
            }

            public void initialize(IviPlayerListenerService listenerService, String componentName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.valvonex.player.IPlayerService");
                    // A null listener travels as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder(listenerService != null?listenerService.asBinder():null);
                    data.writeString(componentName);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.valvonex.player.IPlayerService");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
