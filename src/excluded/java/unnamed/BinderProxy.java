/*
 * Client side of a Binder interface. It holds the remote IBinder and a descriptor, and builds
 * request parcels that start with that descriptor's interface token. It sends each request
 * synchronously and returns the reply after any exception the remote side wrote into it has been
 * rethrown.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public final Parcel obtainRequestParcel() {
        final Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * The request parcel is recycled in every case, so the caller must not touch it afterwards;
     * the returned reply belongs to the caller, who must recycle it.
     */
    public final Parcel transactAndRead(int code, Parcel parcel) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }

    }
}
