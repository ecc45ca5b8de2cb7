package unnamed;

import kt.fragment.MyLibraryDownloadContentFragment$onDeleteAction$1$a;

public final class DeleteErrorConsumer<T> implements io.reactivex.functions.Consumer {
   public final MyLibraryDownloadContentFragment$onDeleteAction$1$a owner;

   public DeleteErrorConsumer(MyLibraryDownloadContentFragment$onDeleteAction$1$a owner) {
      this.owner = owner;
   }

   @Override
   public void accept(Object value) {
      Throwable error = (Throwable)value;
      String tag = this.owner.this$1.this$0.getLogTag();
      LogUtils.logThrowable(error, LogUtils.newBuilder("delete contents error="), tag);
   }
}
