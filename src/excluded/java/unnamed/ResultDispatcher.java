/*
 * Hands the task's stored exception to the dispatcher's failure listener while holding the
 * dispatcher's lock, and does nothing if that listener is null. The exception is read under the
 * task's own lock, so the two locks are taken in order: dispatcher first, then task.
 */
package unnamed;

public final class ResultDispatcher implements Runnable {
    public final TaskImpl task;
    public final OnCompleteDispatcher dispatcher;

    public ResultDispatcher(OnCompleteDispatcher dispatcher, TaskImpl task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        OnCompleteDispatcher dispatcher = this.dispatcher;
        TaskImpl task = this.task;
        synchronized (dispatcher.lock) {
            FailureListener listener = dispatcher.listener;
            if (listener == null) {
                return;
            }
            Exception exception;
            synchronized (task.lock) {
                exception = task.exception;
            }
            listener.onFailure(exception);
        }
    }
}
