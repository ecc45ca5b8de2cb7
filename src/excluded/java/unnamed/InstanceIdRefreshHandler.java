/*
 * On every event, locks the wrapped FirebaseInstanceId.a. While holding that lock, it calls q() on
 * the enclosing FirebaseInstanceId whenever the listener's b() returns true.
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;

public final class InstanceIdRefreshHandler implements EventSubscriber {

  public final FirebaseInstanceId.a task;

  public InstanceIdRefreshHandler(FirebaseInstanceId.a listener) {
    task = listener;
  }

  @Override
  public final void onEvent(AppEvent event) {
    FirebaseInstanceId.a listener = task;
    synchronized (listener) {
      if (listener.b()) {
        FirebaseInstanceId instanceId = listener.this$0;

        instanceId.q();
      }
    }
  }
}
