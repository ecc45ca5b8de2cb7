/*
 * Defines the contract for a billing client. It covers closing the connection, checking readiness,
 * launching a purchase flow, taking purchase updates, querying owned purchases and product
 * details, and consuming a purchase. Implementations must call the methods marked @UiThread on the
 * main thread.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.android.billingclient.api.Purchase;

public abstract class BillingClientStub {
    @UiThread
    public abstract void endConnection();

    @UiThread
    public abstract boolean isReady();

    @UiThread
    public abstract BillingFlowResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowRequest params);

    public abstract void onPurchaseUpdate(@NonNull PurchaseUpdateResult result, @NonNull PurchaseUpdateList purchases);

    public abstract Purchase.PurchasesResult queryPurchase(@NonNull String skuType);

    /**
     * The result comes back through the listener, not as a return value.
     */
    public abstract void queryProductDetailsAsync(@NonNull ProductDetailsQuery params, @NonNull ResultCallback listener);

    @UiThread
    public abstract void consumePurchase(@NonNull ConsumeRequest params);
}
