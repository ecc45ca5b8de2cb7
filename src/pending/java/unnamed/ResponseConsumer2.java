package unnamed;

import io.reactivex.functions.Consumer;

import kt.net.model.BResponse;

public final class ResponseConsumer2<T> implements Consumer<BResponse> {

    public final Callback callback;

    public ResponseConsumer2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(BResponse response) {
        if (callback != null) {
            callback.invoke();
        }
    }
}
