package unnamed;

import kt.fragment.MyLibraryLikeFragment;

public final class LikeErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final MyLibraryLikeFragment action;

    @Override
    public void accept(Object o) {
        StringUtils.logError("db error in like ", (Throwable) o, this.action.getLogTag());
    }

    public LikeErrorConsumer(MyLibraryLikeFragment action) {
        this.action = action;
    }
}
