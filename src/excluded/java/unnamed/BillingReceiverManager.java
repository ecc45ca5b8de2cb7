/*
 * Keeps the context and a BillingReceiver built around the given purchase listener. unregister
 * detaches the receiver from that context only while its registered flag is set, then clears the
 * flag; otherwise it just logs a warning.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public final class BillingReceiverManager {
    public final Context context;
    public final BillingReceiver receiver;

    public BillingReceiverManager(Context context, @NonNull PurchaseUpdateListener listener) {
        this.context = context;
        receiver = new BillingReceiver(this, listener, null);
    }

    public final void unregister() {
        BillingReceiver receiver = this.receiver;
        Context context = this.context;
        if (receiver.registered) {
            context.unregisterReceiver(receiver.manager.receiver);
            receiver.registered = false;
        } else {
            BillingLogger.logWarn("BillingBroadcastManager", "Receiver is not registered.");
        }
    }
}
