/*
 * Wraps a buy-intent request as a Callable so the caller can choose the thread it runs on. call()
 * asks the connection's billing service for a buy intent for the stored SKU, passing the app's
 * package name and the developer payload.
 */
package unnamed;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class BillingSkuCallable implements Callable {
    public final BillingConnection service;
    public final SkuDetails skuDetails;
    public final String developerPayload;

    public BillingSkuCallable(BillingConnection service, SkuDetails skuDetails, String developerPayload) {
        this.service = service;
        this.skuDetails = skuDetails;
        this.developerPayload = developerPayload;
    }

    @Override
    public final Object call() throws RemoteException {
        BillingConnection connection = this.service;
        // A RemoteException from the service is not caught here and propagates to whoever runs
        // call().
        return connection.service.getBuyIntent(3, connection.context.getPackageName(), skuDetails.a(), developerPayload, null);
    }
}
