/*
 * An error callback for local deletion: it logs the Throwable under a fixed tag, then hides the
 * fragment's loading indicator so that a failure does not leave it showing.
 */
package unnamed;

import kt.fragment.StorageDeleteFragment;

public final class LocalDeleteErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final StorageDeleteFragment fragment;

    @Override
    public void accept(Object o) {
        StringUtils.logError("localDelete error=", (Throwable) o, "StorageDeleteFragment");
        this.fragment.hideLoading();
    }

    public LocalDeleteErrorConsumer(StorageDeleteFragment fragment) {
        this.fragment = fragment;
    }
}
