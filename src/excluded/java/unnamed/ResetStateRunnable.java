/*
 * Runnable that resets the ChainTask enclosing a step by setting its state to zero and clearing
 * its pending value.
 */
package unnamed;

public final class ResetStateRunnable implements Runnable {
    public final ChainTask.Step task;

    public ResetStateRunnable(ChainTask.Step task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ChainTask.Step task = this.task;
        ChainTask outer = task.this$0;
        outer.state = 0;
        outer.pending = null;
        ((ChainTask.Step) null).execute(task, Result.RESET);
    }
}
