/*
 * Runs callables on an executor one after another: each new task is chained onto lastTask, so it
 * starts only after the previously submitted one has finished. A flag set on an executor thread at
 * construction lets code check that it is running there.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class BackgroundTaskRunner {
  /**
   * Starts as an already completed task, so the first submitted callable runs without waiting.
   */
  public SettingsTask<Void> lastTask = CoroutineUtils.forResult(null);
  public final Object lock = new Object();
  public final ExecutorService executor;
  public ThreadLocal<Boolean> backgroundFlag = new ThreadLocal<>();

  public BackgroundTaskRunner(ExecutorService executor) {
    this.executor = executor;
    executor.submit(new Runnable() {
      @Override
        public void run() {
          // Set only on the executor thread that runs this submitted task, so
          // assertOnBackgroundThread passes only on that thread.
          backgroundFlag.set(Boolean.TRUE);
        }
    });
  }

  public void assertOnBackgroundThread() {
    if (!Boolean.TRUE.equals(backgroundFlag.get())) {
      throw new IllegalStateException("Not running on background worker thread as intended.");
    }
  }

  @SuppressWarnings("unchecked")
  public <T> SettingsTask<T> runOnBackground(final Callable<T> function) {
    // Run on the executor, after the previous task.
    synchronized (lock) {
      // The lock makes reading and replacing lastTask atomic, so concurrent callers each chain
      // onto the newest task.
      SettingsTask task = lastTask.continueWith(executor, new RunTaskContinuation(this, function));
      lastTask = task.continueWith(executor, new SetLastTaskContinuation(this));
      return task;
    }
  }

  @SuppressWarnings("unchecked")
  public <T> SettingsTask<T> runChainedOnBackground(final Callable<SettingsTask<T>> function) {
    // Run on the executor, after the previous task.
    synchronized (lock) {
      // continueWithTask is used because the callable returns a task, so the chain also waits for
      // that inner task.
      SettingsTask task = lastTask.continueWithTask(executor, new RunTaskContinuation(this, function));
      lastTask = task.continueWith(executor, new SetLastTaskContinuation(this));
      return task;
    }
  }
}
