/*
 * A Runnable that reports SUCCESS with a null payload to its stored callback on whatever thread
 * runs it.
 */
package unnamed;

public final class ListenerNotifier implements Runnable {
    public final ResultCallback listener;

    public ListenerNotifier(ResultCallback resultCallback) {
        this.listener = resultCallback;
    }

    @Override
    public final void run() {
        this.listener.onResult(TaskResult.SUCCESS, null);
    }
}
