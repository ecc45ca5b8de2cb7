package unnamed;

import kt.fragment.MyLibraryLikeFragment$onDeleteAction$1$a;

public final class LikeErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final MyLibraryLikeFragment$onDeleteAction$1$a action;

    @Override
    public void accept(Object o) {
        StringUtils.logError("db error in like ", (Throwable) o, this.action.this$1.this$0.getLogTag());
    }

    public LikeErrorConsumer(MyLibraryLikeFragment$onDeleteAction$1$a action) {
        this.action = action;
    }
}
