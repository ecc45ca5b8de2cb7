package unnamed;

import java.util.ArrayList;

import kt.fragment.SeriesEpisodesFragment;
import kt.net.model.BResponse;

public final class ApiDbResponseCombiner<T1, T2, R> implements io.reactivex.functions.BiFunction {
   public final SeriesEpisodesFragment fragment;

   public ApiDbResponseCombiner(SeriesEpisodesFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public Object apply(Object apiValue, Object dbValue) {
      BResponse response = (BResponse)apiValue;
      ArrayList list = (ArrayList)dbValue;
      aj1.e(response, "apiResponse");
      aj1.e(list, "dbResponse");
      LogUtils.logValue("apiResponse: ", response, this.fragment.getLogTag());
      LogUtils2.log(this.fragment.getLogTag(), LogUtils.newBuilder("dbResponse: total count: ").append(list.size()).append(",\n ").append(CollectionJoiner.join(list, "\n", null, null, 0, null, null, 62)).append('}').toString());
      this.fragment.localEpisodes.addAll(list);
      return response;
   }
}
