/*
 * Error handler for a content deletion stream: logs the throwable with a fixed message under the
 * owning fragment's log tag.
 */
package unnamed;

import kt.fragment.MyLibraryDownloadContentFragment;

public final class DeleteErrorConsumer<T> implements io.reactivex.functions.Consumer {
   public final MyLibraryDownloadContentFragment owner;

   public DeleteErrorConsumer(MyLibraryDownloadContentFragment owner) {
      this.owner = owner;
   }

   @Override
   public void accept(Object value) {
      // Casts directly, so a non-Throwable value would throw ClassCastException.
      Throwable error = (Throwable)value;
      String tag = this.owner.getLogTag();
      StringUtils.logError("delete contents error=", error, tag);
   }
}
