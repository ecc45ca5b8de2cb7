/*
 * Runs a no-argument callback each time an RxJava stream emits a response, ignoring the response's
 * content; a null callback makes it do nothing.
 */
package unnamed;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;

import kt.net.model.BResponse;

public final class ResponseCallbackConsumer<T> implements Consumer<BResponse> {

    public final Function0 callback;

    public ResponseCallbackConsumer(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public void accept(BResponse response) {
        if (callback != null) {
            callback.invoke();
        }
    }
}
