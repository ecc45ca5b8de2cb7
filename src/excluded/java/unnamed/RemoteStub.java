/*
 * Server side of a Binder interface: it registers itself as the local interface under a descriptor
 * and routes incoming transactions to handleTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
	public RemoteStub(String descriptor) {
		attachInterface(this, descriptor);
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	public boolean handleTransaction(int code, Parcel data) {
		throw null;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Codes above 0xFFFFFF (16777215) go first to Binder's built-in handling. Lower codes must
		// carry the matching interface token, as written by BinderProxy.obtainRequestParcel.
		if (code > 16777215) {
			if (super.onTransact(code, data, reply, flags)) {
				return true;
			}
		} else {
			data.enforceInterface(getInterfaceDescriptor());
		}
		return handleTransaction(code, data);
	}
}
