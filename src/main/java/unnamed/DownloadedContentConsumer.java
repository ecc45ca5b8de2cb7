package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import kt.base.BaseApplication;
import kt.data.KGDataSource;
import kt.net.model.Content;
import kt.net.model.Episode;

/** Removes the expired downloads of each downloaded content. */
public final class DownloadedContentConsumer implements Consumer<List<Content>> {
    public static final DownloadedContentConsumer INSTANCE = new DownloadedContentConsumer();

    @Override
    public void accept(List<Content> contents) {
        for (Content content : contents) {
            ArrayList<Episode> episodes = KGDataSource.INSTANCE.getDownloadedEpisodes(BaseApplication.getContext(), content.getContentId()).blockingGet();
            DataCleanUtils.instance.removeExpiredDownloads(episodes);
        }
        Logger.debug("DataCleanUtils", "##########  manageDownloadedContent end ############ " + contents.size());
    }
}
