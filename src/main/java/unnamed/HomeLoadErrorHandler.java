/*
 * Error consumer for the home fragment's load: it logs the throwable under the fragment's log tag,
 * then ends the loading state.
 */
package unnamed;

import io.reactivex.functions.Consumer;

import kt.fragment.SeriesHomeFragment;

public final class HomeLoadErrorHandler<T> implements Consumer<Throwable> {
    public final SeriesHomeFragment fragment;

    public HomeLoadErrorHandler(SeriesHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable th) {
        StringUtils.logError("finish reqDB error ", th, this.fragment.getLogTag());
        // Runs after logging so loading still ends when the request failed.
        this.fragment.finishLoading();
    }
}
