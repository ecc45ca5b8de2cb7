/*
 * Binder interface whose single call turns a wrapped context and a button configuration into a
 * wrapped result object.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.SignInButtonConfig;

public interface ISignInButtonService extends IInterface {
   ObjectWrapper createSignInButton(ObjectWrapper context, SignInButtonConfig config) throws RemoteException;
}
