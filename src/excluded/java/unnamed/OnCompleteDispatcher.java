/*
 * Relays a finished task by posting a ResultDispatcher, built from this dispatcher and the task,
 * to the given executor, so delivery happens on that executor rather than on the caller's thread.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * OnCompleteListener that dispatches a listener to the specified executor.
 *
 * @param <ResultT> Result of the asynchronous operation
 */
public final class OnCompleteDispatcher<ResultT> implements OnCompleteListener<ResultT> {

    public final Object lock = new Object();

    public final Executor executor;

    @Nullable
    public final ResultListener listener;

    public OnCompleteDispatcher(Executor executor, ResultListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        // A call for a task that is not yet complete is dropped, with no retry.
        if (!task.isComplete())
            return;
        synchronized (lock) {
            if (listener == null)
                return;
        }
        executor.execute(new ResultDispatcher(this, task));
    }
}
