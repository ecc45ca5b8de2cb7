package unnamed;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class BillingSkuCallable implements Callable {
    public final BillingConnection service;
    public final SkuDetails skuDetails;
    public final String developerPayload;

    public BillingSkuCallable(BillingConnection s0, SkuDetails a1, String str) {
        this.service = s0;
        this.skuDetails = a1;
        this.developerPayload = str;
    }

    @Override
    public final Object call() throws RemoteException {
        BillingConnection s0 = this.service;
        return s0.service.getBuyIntent(3, s0.context.getPackageName(), skuDetails.a(), developerPayload, null);
    }
}
