/*
 * On a back press, reports the held activity as stopped to the lifecycle listener of the owner's
 * enclosing holder, wrapping it in a new reference each time.
 */
package unnamed;

import android.app.Activity;

public final class ActivityBackCallback extends ActivityHolder.ActivityHolderBase {
   public final ActivityHolder.BackCallbackOwner owner;
   public final Activity activity;

   @Override
   public final void onBackPressed() {
      ActivityLifecycleListener listener = this.owner.this$0.lifecycleListener;
      Activity activity = this.activity;
      listener.onActivityStopped(new ActivityRef<>(activity), timestamp);
   }

   public ActivityBackCallback(ActivityHolder.BackCallbackOwner owner, Activity activity) {
      // The base class is inner, so its constructor runs through the owner's enclosing instance.
      owner.this$0.super(true);
      this.owner = owner;
      this.activity = activity;
   }
}
