package unnamed;

public interface lu1<Q> {
   <R> void collectFlow(nu1<? super R> collector, FlowTransform<? super Q, ? super ah1<? super R>, ? extends Object> transform);
}
