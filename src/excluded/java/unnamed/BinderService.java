/*
 * IInterface type for a binder service; the nested BinderProxy keeps the remote IBinder it was
 * given and returns it unchanged from asBinder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

public interface BinderService extends IInterface {

    class BinderProxy implements BinderService {

        public final IBinder remote;

        public BinderProxy(@NonNull IBinder remote) {
            this.remote = remote;
        }

        @NonNull
        @Override
        public IBinder asBinder() {
            return remote;
        }
        
    }

}
