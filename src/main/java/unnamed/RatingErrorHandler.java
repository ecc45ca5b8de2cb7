/*
 * An RxJava consumer that logs the Throwable it receives as a rating database error, under the
 * rating fragment's log tag.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class RatingErrorHandler<T> implements Consumer {
    public final RatingFragment fragment;

    @Override
    public void accept(Object obj) {
        StringUtils.logError("db error in rating ", (Throwable) obj, this.fragment.getLogTag());
    }

    public RatingErrorHandler(RatingFragment ratingFragment) {
        this.fragment = ratingFragment;
    }
}
