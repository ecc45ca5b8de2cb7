/*
 * Task run on a TaskExecutor that registers one analytics event listener with the owner's
 * measurement service, unless an equal listener is already in the owner's list.
 */
package unnamed;

import android.util.Log;
import android.util.Pair;

public final class MeasurementListenerRegistration extends TaskExecutor.ExecutorTask {
    public final TaskExecutor owner;
    public final AnalyticsEventListener listenerKey;

    public MeasurementListenerRegistration(TaskExecutor executor, AnalyticsEventListener listenerKey) {
        executor.super(true);
        this.owner = executor;
        this.listenerKey = listenerKey;
    }

    @Override
    public final void registerListener() {
        // Duplicates are found by calling equals on the first element of each stored pair. A match
        // logs a warning and returns before anything is added.
        for (int i = 0; i < this.owner.eventListeners.size(); i++) {
            if (this.listenerKey.equals(this.owner.eventListeners.get(i).first)) {
                Log.w(this.owner.tag, "OnEventListener already registered.");
                return;
            }
        }
        TaskExecutor.MeasurementListener measurementListener = new TaskExecutor.MeasurementListener(this.listenerKey);
        this.owner.eventListeners.add(new Pair(this.listenerKey, measurementListener));
        this.owner.measurementService.registerOnMeasurementEventListener(measurementListener);
    }
}
