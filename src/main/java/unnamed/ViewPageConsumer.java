/*
 * Passes view page data to a viewer activity, choosing by kind: 0 binds the page and 1 refreshes
 * it.
 */
package unnamed;

import kt.net.model.ViewPageData;
import kt.viewer.BaseViewerActivity;

public final class ViewPageConsumer<T> implements io.reactivex.functions.Consumer {
   public final int kind;
   public final Object target;

   public ViewPageConsumer(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void accept(Object value) {
      // target must be a BaseViewerActivity and value a ViewPageData in both cases, or the casts
      // throw.
      switch (this.kind) {
         case 0:
            ViewPageData page = (ViewPageData)value;
            ((BaseViewerActivity)this.target).bindViewPage(page);
            return;
         case 1:
            ViewPageData refreshedPage = (ViewPageData)value;
            ((BaseViewerActivity)this.target).refreshViewPage(refreshedPage);
            return;
         default:
            // Any other kind throws a NullPointerException on every call.
            throw null;
      }
   }
}
