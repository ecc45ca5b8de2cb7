/*
 * RxJava error consumer that logs a failed auth token refresh under the owner's tag, which it
 * reaches through the scope.
 */
package unnamed;

public final class AuthRefreshErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final AuthRefreshScope holder;

    public AuthRefreshErrorConsumer(AuthRefreshScope scope) {
        this.holder = scope;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object o) {
        StringUtils.logError("authRefreshToken webcomics e ", (Throwable) o, this.holder.owner.tag);
    }
}
