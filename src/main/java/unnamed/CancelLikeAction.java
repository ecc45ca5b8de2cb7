/*
 * An Action bound to a MyLibraryLikeFragment. When run while the fragment reports loading, it logs
 * the cancel and clears the fragment's loadingDisposable reference.
 */
package unnamed;

import io.reactivex.functions.Action;

import kt.fragment.MyLibraryLikeFragment;

public final class CancelLikeAction implements Action {
   public final MyLibraryLikeFragment fragment;

   @Override
   public final void run() {
      MyLibraryLikeFragment likeFragment = this.fragment;
      if (likeFragment.isLoading()) {
         Logger.dd(likeFragment.getLogTag(), "cancel like loading");
         this.fragment.loadingDisposable = null;
      }
   }

   public CancelLikeAction(MyLibraryLikeFragment fragment) {
      this.fragment = fragment;
   }
}
