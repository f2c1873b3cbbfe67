/*
 * Client side of a Binder interface. Stub.asInterface returns the local object when the binder is
 * in the same process, and otherwise wraps the binder in a Proxy. Proxy.queryId packs three
 * strings, sends them as transaction 1 and returns the string in the reply.
 */
package openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends IInterface {

    public static abstract class Stub extends Binder implements IOpenID {
        public static IOpenID asInterface(IBinder service) {
            // A null binder gives null rather than a proxy.
            if (service == null) return null;

            // Try to get local interface first
            IInterface local = service.queryLocalInterface("com.heytap.openid.IOpenID");
            if (local != null && local instanceof IOpenID) {
                return (IOpenID) local;
            }

            // Return proxy if local not found
            return new Proxy(service);
        }

        public static class Proxy implements IOpenID {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String queryId(String str, String str2, String str3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token must match the descriptor that asInterface queries, or
                    // the remote side may reject the call.
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);

                    // Flags 0 makes a blocking two-way call, so the reply is filled before
                    // reading.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side reported before the result string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }


}
