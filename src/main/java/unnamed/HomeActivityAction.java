/*
 * Runs as an Action that fetches the fragment's base activity and narrows it to
 * SeriesHomeActivity, yielding null for any other activity type.
 */
package unnamed;

import io.reactivex.functions.Action;

import kt.activity.SeriesHomeActivity;
import kt.base.BaseActivity;
import kt.fragment.SeriesHomeFragment;

public final class HomeActivityAction implements Action {
    public final SeriesHomeFragment fragment;

    @Override
    public final void run() {
        BaseActivity baseActivity = this.fragment.getBaseActivity();
        // The instanceof test also maps a null activity to null, so the cast below cannot throw.
        if (!(baseActivity instanceof SeriesHomeActivity)) {
            baseActivity = null;
        }
        SeriesHomeActivity seriesHomeActivity = (SeriesHomeActivity) baseActivity;
    }

    public HomeActivityAction(SeriesHomeFragment seriesHomeFragment) {
        this.fragment = seriesHomeFragment;
    }
}
