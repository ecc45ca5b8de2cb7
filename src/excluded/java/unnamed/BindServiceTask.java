/*
 * Runs a task against a bound service, starting the bind on first use and queuing work while a
 * bind is in flight. With no binder and no bind started, it queues the task, installs a new
 * connection and calls bindService. If that call returns false, each queued task that has a
 * completer is failed with an exception, and the queue is cleared. While a bind is pending, tasks
 * only queue; once a binder exists, the task runs directly.
 */
package unnamed;

import java.util.List;

public final class BindServiceTask extends PendingTask {
   public final ServiceBinder connection;
   public final PendingTask pendingTask;

   public BindServiceTask(ServiceBinder connection, TaskCompletion completion, PendingTask pendingTask) {
      super(completion);
      this.connection = connection;
      this.pendingTask = pendingTask;
   }

   @Override
   public final void execute() {
      ServiceBinder connection = this.connection;
      PendingTask pendingTask = this.pendingTask;

      if (connection.binder == null && !connection.isBinding) {
         connection.logger.log(4, "Initiate binding to the service.", new Object[0]);
         connection.pendingTasks.add(pendingTask);
         BindServiceConnection serviceConnection = new BindServiceConnection(connection);
         connection.serviceConnection = serviceConnection;
         // The flag is raised before bindService, so any execute that arrives meanwhile queues its
         // task rather than starting a second bind.
         connection.isBinding = true;
         if (!connection.context.bindService(connection.bindIntent, serviceConnection, 1)) {
            connection.logger.log(4, "Failed to bind to the service.", new Object[0]);
            connection.isBinding = false;
            List pendingTasks = connection.pendingTasks;
            int size = pendingTasks.size();

            // fail every queued task because the service is unreachable
            for(int i = 0; i < size; ++i) {
               TaskCompletion completer = ((PendingTask)pendingTasks.get(i)).completer;
               if (completer != null) {
                  completer.trySetException(new com.google.android.play.core.internal.aq());
               }
            }

            // Clearing after the loop drops the failed tasks, so they are not left in the queue
            // for a later bind attempt.
            connection.pendingTasks.clear();
            return;
         }
      } else {
         if (connection.isBinding) {
            connection.logger.log(4, "Waiting to bind to the service.", new Object[0]);
            connection.pendingTasks.add(pendingTask);
            return;
         }

         // Reached only when a binder exists and no bind is pending.
         pendingTask.run();
      }

   }
}
