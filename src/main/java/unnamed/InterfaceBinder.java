/*
 * A Binder base that registers itself as the local implementation of the given interface
 * descriptor and routes incoming transactions to handleTransact, which subclasses override. By
 * default handleTransact handles nothing and returns false.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceBinder extends Binder implements IInterface {
    public InterfaceBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above the user range go to the framework; others only check the interface token.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // enforceInterface throws SecurityException when the caller's interface token does not
            // match, so handleTransact only receives calls addressed to this descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        if (handled) {
            return true;
        }
        // Framework codes that the superclass did not handle also fall through to handleTransact.
        return handleTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }
}
