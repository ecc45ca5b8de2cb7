/*
 * Runnable that, while holding the task's lock, passes the result to the task's success listener
 * if one is set; with no listener it does nothing.
 */
package unnamed;

public final class SuccessNotifier implements Runnable {
   public final TaskResult result;
   public final TaskHolder task;

   public SuccessNotifier(TaskHolder task, TaskResult result) {
      this.task = task;
      this.result = result;
   }

   @Override
   public final void run() {
      synchronized(task.lock) {
         SuccessListener listener = task.listener;
         if (listener != null) {
            listener.onSuccess(result.result());
         }

      }
   }
}
