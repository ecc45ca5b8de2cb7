/*
 * An Rx Action that, if the recent-list fragment is still loading, logs a cancel message and drops
 * the fragment's recentLoader reference. The loading flag itself is left unchanged.
 */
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
        // When nothing is loading, running this does nothing.
        if (this.fragment.loading) {
            Logger.debug(this.fragment.getLogTag(), "cancel recent loading");
            this.fragment.recentLoader = null;
        }
    }
}
