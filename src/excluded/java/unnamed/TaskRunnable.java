/*
 * Runs a callable that yields a SettingsTask and copies that task's outcome into deferred.task
 * once it completes. An exception thrown while producing the task also ends up in deferred.task.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public class TaskRunnable implements Runnable {
    public final Callable callable;
    public final TaskCompletionHolder deferred;
    public TaskRunnable(Callable callable, TaskCompletionHolder deferred) {
        this.callable = callable;
        this.deferred = deferred;
    }

    @Override
    public void run() {
        try {
            // If call() returns something other than a SettingsTask, the ClassCastException is
            // caught below and set on deferred.
            final SettingsTask task = (SettingsTask) callable.call();
            task.continueWith(new SettingsTaskListener() {
                @Override
                public Object then(@NonNull SettingsTask task) {
                    // Copying either the result or the exception means deferred mirrors the inner
                    // task's outcome.
                    if (task.isSuccessful()) {
                        deferred.task.setResult(task.getResult());
                    } else {
                        deferred.task.setException(task.getException());
                    }
                    return null;
                }
            });
        } catch (Exception exception) {
            deferred.task.setException(exception);
        }
    }
}
