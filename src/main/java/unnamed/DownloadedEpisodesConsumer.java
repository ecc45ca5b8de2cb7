/*
 * Fills the storage-delete screen with downloaded episodes: hides progress, replaces the adapter's
 * items, then shows either the empty view or the content view.
 */
package unnamed;

import java.util.ArrayList;

import kt.fragment.StorageDeleteFragment;

public final class DownloadedEpisodesConsumer<T> implements io.reactivex.functions.Consumer {
   public final StorageDeleteFragment fragment;

   public DownloadedEpisodesConsumer(StorageDeleteFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void accept(Object value) {
      ArrayList episodes = (ArrayList)value;
      Logger.log(this.fragment.getLogTag(), "get DL episodes: " + episodes);
      this.fragment.hideProgress();
      // Clearing first replaces rather than appends, so a null list leaves the adapter empty.
      StorageDeleteFragment.getEpisodeAdapter(this.fragment).clear();
      if (episodes != null) {
         StorageDeleteFragment.getEpisodeAdapter(this.fragment).addItems(episodes);
      }

      // The check uses the adapter's count, so null and an empty list both give the empty view;
      // only a non-empty result triggers refreshContent.
      if (StorageDeleteFragment.getEpisodeAdapter(this.fragment).getDataCount() == 0) {
         StorageDeleteFragment.showEmptyView(this.fragment);
      } else {
         StorageDeleteFragment.showContentView(this.fragment);
         this.fragment.refreshContent();
      }

   }
}
