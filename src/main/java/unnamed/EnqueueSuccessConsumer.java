package unnamed;

import android.content.Context;

import io.reactivex.functions.Consumer;
import kt.bi.AppEventWorker;

/** A page event was stored on the device: the batch that sends it is scheduled. */
public final class EnqueueSuccessConsumer<T> implements Consumer<T> {
    private final Context context;

    public EnqueueSuccessConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(T stored) {
        Logger.debug("Worker", "AppEventWorker stored " + stored);
        try {
            AppEventWorker.scheduleBatch(context);
        } catch (RuntimeException e) {
            Logger.debug("Worker", "AppEventWorker schedule error " + e);
        }
    }
}
