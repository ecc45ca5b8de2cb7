package unnamed;

import android.content.Context;

import io.reactivex.functions.Consumer;

/** A page event was stored on the device. */
public final class EnqueueSuccessConsumer<T> implements Consumer<T> {
    private final Context context;

    public EnqueueSuccessConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(T stored) {
        Logger2.debug("Worker", "AppEventWorker stored " + stored);
    }
}
