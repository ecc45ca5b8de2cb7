package unnamed;

import io.reactivex.functions.Consumer;

public final class DownloadedContentErrorConsumer implements Consumer<Throwable> {
    public static final DownloadedContentErrorConsumer INSTANCE = new DownloadedContentErrorConsumer();

    @Override
    public void accept(Throwable e) {
        Logger.debug("DataCleanUtils", "##########  manageDownloadedContent error ############ " + e);
    }
}
