/*
 * Binder interface exposing a remote version number and a wrapped binder object.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IStatusService extends IInterface {
   int getVersion() throws RemoteException;

   ObjectWrapper getBinder() throws RemoteException;
}
