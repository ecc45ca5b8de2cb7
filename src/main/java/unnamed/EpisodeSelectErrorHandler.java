/*
 * Error consumer for episode selection. It logs the failure's message under the viewer activity's
 * log tag and does not rethrow.
 */
package unnamed;

import io.reactivex.functions.Consumer;

import kt.viewer.BaseViewerActivity;

/** Handles Errors */
public final class EpisodeSelectErrorHandler<T> implements Consumer<Throwable> {

  public final BaseViewerActivity activity;

  public EpisodeSelectErrorHandler(BaseViewerActivity baseViewerActivity) {
    activity = baseViewerActivity;
  }

  @Override
  public void accept(Throwable th) {
    // A throwable without a message is logged as "selectEpisode error=null".
    Logger.error(
            activity.logTag,
            "selectEpisode error=" + th.getMessage());
  }
}
