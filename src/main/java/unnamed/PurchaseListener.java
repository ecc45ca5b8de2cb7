package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/** Receives a billing result together with the purchases it concerns, which may be null. */
public interface PurchaseListener {
  void onPurchasesResult(
      @NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
