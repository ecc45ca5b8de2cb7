package com.android.billingclient.api;

/** Part of the billing stand-in (see BillingClient): a purchase the store confirmed. */
public final class Purchase {
    private final String productId;
    private final String purchaseToken;

    public Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
