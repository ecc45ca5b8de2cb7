/*
 * An error callback that casts the received value to Throwable and logs it with a fixed message
 * under the fragment's log tag.
 */
package unnamed;

import kt.fragment.MyLibraryLikeFragment;

public final class LikeErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final MyLibraryLikeFragment fragment;

    @Override
    public void accept(Object o) {
        StringUtils.logError("db error in like ", (Throwable) o, this.fragment.getLogTag());
    }

    public LikeErrorConsumer(MyLibraryLikeFragment fragment) {
        this.fragment = fragment;
    }
}
