/*
 * Declares a method-free Binder interface whose objects serve as the listener handle passed to
 * IPlayerService.initialize. Stub and Proxy follow the same AIDL pattern as IPlayerService but
 * carry no calls. The stub answers only the interface-query transaction. The proxy just holds the
 * remote binder so it can be written back into a Parcel.
 */
package ru.valvonex.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IviPlayerListenerService extends IInterface {
    public static abstract class Stub extends Binder implements IviPlayerListenerService {
        private static final String DESCRIPTOR = "ru.valvonex.player.IviPlayerListenerService";

        public Stub() {
            this.attachInterface(this, "ru.valvonex.player.IviPlayerListenerService");
        }

        public static IviPlayerListenerService asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("ru.valvonex.player.IviPlayerListenerService");
                // Same-process callers get the Stub object itself, while callers in another
                // process get a Proxy around the binder.
                return (IviPlayerListenerService)(iInterface != null && iInterface instanceof IviPlayerListenerService?(IviPlayerListenerService)iInterface: new Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // Replies with the descriptor to Binder's interface-query code; every other code
                // falls through to Binder's default handling.
                case 1598968902:
                    reply.writeString("ru.valvonex.player.IviPlayerListenerService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IviPlayerListenerService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing a Proxy to
                // IPlayerService.initialize forwards the original binder rather than a new one.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "ru.valvonex.player.IviPlayerListenerService";
            }
        }
    }
}
