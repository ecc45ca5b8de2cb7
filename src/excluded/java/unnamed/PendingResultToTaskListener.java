/*
 * Passes a pending API result on to a task. When the status callback arrives, a successful status
 * makes it read the finished result, convert it with the adapter and set it on the task. Any other
 * status is turned into an ApiException, which is set on the task instead.
 */
package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class PendingResultToTaskListener implements PendingApiResult.StatusListener {
    public final PendingApiResult pendingResult;
    public final ResultConversions.Converter resultAdapter;
    public final TaskCompletion callback;

    public PendingResultToTaskListener(PendingApiResult pendingResult, TaskCompletion callback, ResultConversions.Converter resultAdapter, ResultConversions.Factory resultAdapterFactory) {
        this.pendingResult = pendingResult;
        this.callback = callback;
        this.resultAdapter = resultAdapter;
    }

    @Override
    public final void onStatus(Status status) {
        if (status.isSuccess()) {
            PendingApiResult pendingResult = this.pendingResult;
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            BasePendingResult basePendingResult = (BasePendingResult) pendingResult;
            Objects.requireNonNull(basePendingResult);
            // The result can be taken only once, and a second read fails this check with an
            // IllegalStateException.
            Preconditions.checkState(!basePendingResult.h, "Result has already been consumed.");
            Preconditions.checkState(true, "Cannot await if then() has been called.");
            try {
                // The wait lasts zero milliseconds, so a result that is not already ready is
                // forced at once into a timeout failure. An interrupt forces an interrupted
                // failure instead.
                if (!basePendingResult.c.await(0L, timeUnit)) {
                    basePendingResult.forceFailureUnlessReady(Status.RESULT_TIMEOUT);
                }
            } catch (InterruptedException e) {
                basePendingResult.forceFailureUnlessReady(Status.RESULT_INTERRUPTED);
            }
            // Whichever branch ran, the result must now be ready before it is taken and converted.
            Preconditions.checkState(basePendingResult.isReady(), "Result is not ready.");
            ApiResult result = basePendingResult.c();
            TaskCompletion callback = this.callback;
            Object converted = this.resultAdapter.convert(result);
            callback.task.setResult(converted);
        } else {
            TaskCompletion callback = this.callback;
            ApiException apiException = ApiExceptionUtil.fromStatus(status);
            callback.task.setException(apiException);
        }
    }
}
