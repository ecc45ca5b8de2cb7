/*
 * Rx action that, while the fragment is loading, logs the cancellation and clears the fragment's
 * loading dialog reference; otherwise it does nothing.
 */
package unnamed;

import io.reactivex.functions.Action;

import kt.fragment.MyLibraryPurchaseFragment;

public final class PurchaseLoadingCanceller implements Action {
   public final MyLibraryPurchaseFragment fragment;

   public PurchaseLoadingCanceller(MyLibraryPurchaseFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      if (this.fragment.loading) {
         Logger.log(this.fragment.getLogTag(), "cancel purchase loading");
         this.fragment.loadingDialog = null;
      }

   }
}
