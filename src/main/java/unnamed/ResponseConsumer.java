package unnamed;

import kt.net.model.BResponse;

public final class ResponseConsumer<T> implements io.reactivex.functions.Consumer {
    public static final ResponseConsumer INSTANCE = new ResponseConsumer<>();

    @Override
    public void accept(Object o) {
        // The response is ignored; only its type is checked.
        BResponse response = (BResponse) o;
    }
}
