/*
 * Client-side Binder stub for a remote service that returns an ID string. asInterface wraps an
 * IBinder, and Proxy.getOpenId writes three strings into a Parcel, sends transaction code 1 and
 * reads the reply.
 */
package app.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {
    abstract class Stub extends Binder implements OpenIdInterface {
        public static OpenIdInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            // A same-process binder that already implements the interface is returned directly;
            // any other binder is wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof OpenIdInterface)) {
                return new Proxy(iBinder);
            }
            return (OpenIdInterface) queryLocalInterface;
        }

        public static class Proxy implements OpenIdInterface {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getOpenId(String str, String str2, String str3) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must match the descriptor the service expects, and the strings
                    // must be written in the order it reads them.
                    obtain.writeInterfaceToken("com.heytap.openid.IOpenID");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeString(str3);
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the service wrote into the reply before the result is
                    // read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    // Both pooled parcels are returned here even when transact or readException
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
