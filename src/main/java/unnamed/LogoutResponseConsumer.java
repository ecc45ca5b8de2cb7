/*
 * Stateless consumer, shared through INSTANCE, that only logs each logout response with a fixed
 * prefix and marker.
 */
package unnamed;

import io.reactivex.functions.Consumer;

import kt.net.model.BResponse;

public final class LogoutResponseConsumer<T> implements Consumer<BResponse> {
    public static final LogoutResponseConsumer INSTANCE = new LogoutResponseConsumer();

    @Override
    public void accept(BResponse bResponse) {
        StringUtils.logWithResponse("account.logout ", bResponse, "####");
    }
}
