/*
 * A start-time action held by an ActivityHolder. When it starts, it passes the activity, wrapped
 * in an ActivityRef, to the holder listener's setCurrentScreen, together with the screen name, the
 * screen class and the inherited forceRefresh flag.
 */
package unnamed;

import android.app.Activity;

public final class SetScreenAction extends ActivityHolder.ActivityHolderBase {
    public final ActivityHolder holder;
    public final Activity activity;
    public final String screenName;
    public final String screenClass;

    public SetScreenAction(ActivityHolder activityHolder, Activity activity, String screenName, String screenClass) {
        // A qualified superclass constructor call that makes activityHolder the enclosing instance
        // of the inner base class, passing true.
        activityHolder.super(true);
        this.holder = activityHolder;
        this.activity = activity;
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    @Override
    public final void onStart() {
        this.holder.listener.setCurrentScreen(new ActivityRef<>(this.activity), this.screenName, this.screenClass, this.forceRefresh);
    }
}
