/*
 * Consumes episode lists for a SeriesEpisodesFragment, and source picks the behaviour. With 0,
 * database results replace the fragment's episode list and each episode is marked as downloaded.
 * With 1, the list and its size are handed to the fragment for display.
 */
package unnamed;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;

import kt.data.KGDownloadState;
import kt.fragment.SeriesEpisodesFragment;
import kt.net.model.Episode;

public final class EpisodeListConsumer<T> implements Consumer<Object> {
    // 0: result from the database, 1: result to show
    public final int source;
    public final Object fragment;

    public EpisodeListConsumer(int source, Object fragment) {
        this.source = source;
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Object o) {
        int source = this.source;
        if (source != 0) {
            // Any source other than 0 or 1 throws.
            if (source != 1) {
                throw null;
            }
            ArrayList<Episode> episodes = (ArrayList<Episode>) o;
            // Skipped when the fragment has no context, so results that arrive after it is
            // detached are dropped.
            if (((SeriesEpisodesFragment) fragment).getContext() != null) {
                SeriesEpisodesFragment.onEpisodesLoaded((SeriesEpisodesFragment) fragment, episodes, episodes.size());
            }
            return;
        }

        ArrayList<Episode> episodes = (ArrayList<Episode>) o;
        // Sorts the incoming list in place with EPISODE_ORDER before it is copied into
        // episodeList.
        Collections.sort(episodes, SeriesEpisodesFragment.EPISODE_ORDER);

        Logger.log(((SeriesEpisodesFragment) fragment).getLogTag(), "requestEpisodesFromApiAndDB db result: " + episodes);

        ((SeriesEpisodesFragment) fragment).episodeList.clear();
        ((SeriesEpisodesFragment) fragment).episodeList.addAll(episodes);

        // Episodes stored in the database are already downloaded
        for (Episode episode : ((SeriesEpisodesFragment) fragment).episodeList) {
            // Marked as finished because these episodes come from the database, which holds only
            // downloaded episodes.
            episode.setDownloadState(KGDownloadState.DOWNLOAD_FINISHED);
        }
    }
}
