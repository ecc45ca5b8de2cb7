package unnamed;

import io.reactivex.functions.Consumer;

public final class EnqueueErrorConsumer implements Consumer<Throwable> {
    public static final EnqueueErrorConsumer INSTANCE = new EnqueueErrorConsumer();

    @Override
    public void accept(Throwable e) {
        Logger.debug("Worker", "AppEventWorker store error " + e);
    }
}
