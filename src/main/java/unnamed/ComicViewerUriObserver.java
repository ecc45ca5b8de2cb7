/*
 * A Consumer that casts each received value to Uri and logs it under the viewer activity's tag.
 */
package unnamed;

import android.net.Uri;

import io.reactivex.functions.Consumer;

import kt.viewer.ComicViewerActivity;
import kt.viewer.ComicViewerHelper;

public final class ComicViewerUriObserver<T> implements Consumer {
   public final ComicViewerActivity activity;

   public ComicViewerUriObserver(ComicViewerHelper helper, ComicViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Object value) {
      // A value of any other type fails this cast with ClassCastException.
      Uri uri = (Uri)value;
      Logger.log(this.activity.tag, "URI = " + uri);
   }
}
