/*
 * Callback interface with one start notification and one matching stop notification.
 */
package unnamed;

public interface LifecycleCallbacks {
   void onStart2();

   void onStop2();
}
