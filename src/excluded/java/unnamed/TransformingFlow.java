/*
 * Declares one method taking a FlowCollector of R and a suspending function from Q to R.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public interface TransformingFlow<Q> {
   <R> void collectFlow(FlowCollector<? super R> collector, Function2<? super Q, ? super Continuation<? super R>, ? extends Object> transform);
}
