/*
 * Binder interface that returns a string identifier, and takes a boolean flag and returns a
 * boolean.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdInterface extends IInterface {
    String getId() throws RemoteException;

    boolean updateFlag(boolean z) throws RemoteException;
}
