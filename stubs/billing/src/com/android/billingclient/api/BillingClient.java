package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import unnamed.PurchaseListener;

/**
 * Stand-in for the app store's billing client, which is not rebuilt here. No store is reached:
 * every purchase flow ends unpaid, with BILLING_UNAVAILABLE and no purchase, and nothing changes
 * that answer.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;

        private BillingResponseCode() {
        }
    }

    private final PurchaseListener listener;

    public BillingClient(PurchaseListener listener) {
        this.listener = listener;
    }

    /** Starts the store's purchase of a product; the listener hears how it ended, on the main thread. */
    public BillingResult launchBillingFlow(Activity activity, String productId) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No store is reached");
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesResult(result, null));
        return result;
    }
}
