/*
 * Describes a remote service through three boolean calls and turns each call into a Binder
 * transaction. Stub.asInterface picks the implementation: the object itself when the binder lives
 * in this process, otherwise a Proxy. The Proxy writes the arguments into a Parcel, sends it over
 * the binder, then reads back an exception marker and a result. Each call blocks until the remote
 * side replies, and an error reported there comes back as an exception from that call.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface CustomTabsService extends IInterface {
    boolean mayLaunchUrl(CameraCommand sessionParcelable, Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    boolean newSession(CameraCommand callback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    abstract class Stub extends Binder implements CustomTabsService {
        /**
         * A null binder gives a null result, so callers must check before use.
         */
        public static CustomTabsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder was made in this process
            // under this descriptor, and the instanceof check keeps any other local type from
            // being cast.
            IInterface iin = obj.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (iin != null && iin instanceof CustomTabsService) {
                return (CustomTabsService) iin;
            }
            // Any other binder, such as one from another process, is wrapped so that its calls go
            // through transact.
            return new Proxy(obj);
        }

        private static class Proxy implements CustomTabsService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean mayLaunchUrl(CameraCommand sessionParcelable, Uri url, Bundle extras,
                                        List<Bundle> otherLikelyBundles) throws RemoteException {
                // Parcels come from a shared pool and go back to it in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    // The token is written first so the receiving side can check that the call
                    // targets this descriptor.
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeStrongBinder(sessionParcelable != null ? sessionParcelable.asBinder() :
                            null);
                    // Each nullable argument is written as a 1 or 0 flag, and the object follows
                    // only after a 1, so for a null url only the 0 is written and the reader knows
                    // to skip unpacking.
                    if (url != null) {
                        _data.writeInt(1);
                        url.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeTypedList writes the list size and then each Bundle, or -1 for a null
                    // list.
                    _data.writeTypedList(otherLikelyBundles);
                    // The number picks the method on the remote side, and each of the three calls
                    // uses its own.
                    remote.transact(4, _data, _reply, 0);
                    // readException rethrows any exception the remote side reported before the
                    // result is read. After that, any nonzero int counts as true.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean newSession(CameraCommand callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(flags);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
