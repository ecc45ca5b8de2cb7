package unnamed;

import io.reactivex.functions.Action;

import kt.fragment.MyLibraryRecentFragment;

public final class RecentLoadingCanceler implements Action {
    public final MyLibraryRecentFragment fragment;

    public RecentLoadingCanceler(MyLibraryRecentFragment myLibraryRecentFragment) {
        this.fragment = myLibraryRecentFragment;
    }

    @Override
    public final void run() {
        MyLibraryRecentFragment myLibraryRecentFragment = this.fragment;
        if (myLibraryRecentFragment.loading) {
            Logger.debug(myLibraryRecentFragment.getLogTag(), "cancel recent loading");
            this.fragment.recentLoader = null;
        }
    }
}
