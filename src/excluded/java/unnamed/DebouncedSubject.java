/*
 * Debounces a stream of items and then fires one send action. Items pushed into subject first run
 * DispatchConsumer in mode 0 on every item. They are then debounced by debounceMillis, passed
 * through DebouncedSubjectFilter, and finally handed to DispatchConsumer in mode 1. The whole
 * chain is subscribed in the constructor, and its Disposable is kept so that cancelDebounce can
 * stop further sends.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDebounceTimed;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class DebouncedSubject<T> {
    public Subject<T> subject;
    public Disposable disposable;
    public final Function1<T, Unit> doOnNextAction;
    public final Function0<Unit> sendAction;
    public final long debounceMillis;
    public boolean hasPending;
    public boolean isCompleted;

    public DebouncedSubject(Function1 doOnNextAction, Function0 sendAction, long millis, int flags) {
        NullChecks.checkNotNullParameter(doOnNextAction, "doOnNextAction");
        NullChecks.checkNotNullParameter(sendAction, "sendAction");

        // Bit 4 in flags replaces millis with 200 ms. For example, flags 4 with millis 500 gives
        // 200, while flags 0 keeps 500.
        long debounceMillisOverride = ((flags & 4) != 0) ? 200L : millis;

        this.doOnNextAction = doOnNextAction;
        this.sendAction = sendAction;
        this.debounceMillis = debounceMillisOverride;
        Subject serialized = new PublishSubject<>().n();
        NullChecks.checkNotNullExpressionValue(serialized, "PublishSubject.create<T>().toSerialized()");
        this.subject = serialized;

        Observable observed = serialized.h(Schedulers.b);
        DispatchConsumer onNext = new DispatchConsumer<>(0, this);
        Consumer<Object> emptyConsumer = Functions.c;
        Action emptyAction = Functions.b;
        // This stage sees every item, before debouncing drops the ones that are followed too
        // quickly by a newer item.
        Observable withSideEffects = observed.e(onNext, emptyConsumer, emptyAction, emptyAction);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.a_4;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Only the last item of a burst gets through. With a 200 ms window, items at 0 and 150 ms
        // produce a single emission of the second item at about 350 ms. That item must then pass
        // the filter before mode 1 runs.
        Disposable subscription = new ObservableDebounceTimed<>(withSideEffects, debounceMillis, unit, scheduler).d(new DebouncedSubjectFilter(this))
                .i(new DispatchConsumer<>(1, this), Functions.d, emptyAction, emptyConsumer);
        NullChecks.checkNotNullExpressionValue(subscription, "mSubject\n               \u2026nvoke()\n                }");
        this.disposable = subscription;
    }

    /**
     * Disposes the debounced subscription if it is still active.
     */
    public final void cancelDebounce() {
        // A second call after disposal does nothing.
        if (!this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
    }
}
