/*
 * A shared no-op Action for places where an Action is required but nothing should run.
 */
package unnamed;

public final class EmptyAction implements io.reactivex.functions.Action {
   public static final EmptyAction INSTANCE = new EmptyAction();

   @Override
   public final void run() {
   }
}
