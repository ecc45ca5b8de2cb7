/*
 * Sets up, in the constructor, an RxJava pipeline fed by a subject: each pushed item goes through
 * a ThrottleAction built with 0, then a throttle-first window of intervalMillis lets only the
 * first item per window through, and those pass ThrottleOutputStep and reach a ThrottleAction
 * built with 1, with errors going to ThrottleErrorHandler. Both ThrottleActions receive this
 * holder, which carries the two actions. The resulting subscription is kept in throttleDisposable.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableThrottleFirstTimed;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ThrottledSubjectHolder<T> {

    public final long intervalMillis;

    public final Function1<T, Unit> doOnNextAction;

    public final Function1<T, Unit> sendAction;

    public Subject<T> subject;

    public Disposable throttleDisposable;


    public ThrottledSubjectHolder(long intervalMillis,
                                  Function1<? super T, Unit> doOnNextAction,
                                  Function1<? super T, Unit> sendAction) {
        super();
        NullChecks.checkNotNullParameter(doOnNextAction, "doOnNextAction");
        NullChecks.checkNotNullParameter(sendAction, "sendAction");

        this.intervalMillis = intervalMillis;
        // The unchecked casts hold because a function that accepts any supertype of T also accepts
        // T.
        this.doOnNextAction = (Function1<T, Unit>) doOnNextAction;
        this.sendAction = (Function1<T, Unit>) sendAction;

        this.subject = new PublishSubject<T>().n();
        NullChecks.checkNotNullExpressionValue(this.subject, "PublishSubject.create<T>().toSerialized()");

        // Every item runs through the first action before throttling; the survivors go to the second.
        Observable observed = this.subject.h(Schedulers.b)
                .doOnEach(new ThrottleAction<>(0, this),
                        Functions.EMPTY_CONSUMER,
                        Functions.EMPTY_ACTION,
                        Functions.EMPTY_ACTION);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler throttleScheduler = Schedulers.a_4;
        // A null unit or scheduler fails here with a named message, before the operator is built.
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(throttleScheduler, "scheduler is null");
        // Example with intervalMillis 500: items at 0, 200 and 600 ms give 0 passing and opening a
        // window, 200 dropped inside it, and 600 passing after it closes.
        this.throttleDisposable = new ObservableThrottleFirstTimed<>(observed, intervalMillis, unit, throttleScheduler)
                .d(ThrottleOutputStep.INSTANCE)
                .subscribe(new ThrottleAction<>(1, this),
                        ThrottleErrorHandler.INSTANCE,
                        Functions.EMPTY_ACTION,
                        Functions.EMPTY_CONSUMER);
        NullChecks.checkNotNullExpressionValue(this.throttleDisposable,
                "mSubject\n               \u2026age}\")\n                })");
    }


}
