/*
 * Combines an API response with a database list for the series episodes screen: logs both, appends
 * the list to the fragment's local episodes, and passes the API response through.
 */
package unnamed;

import android.text.TextUtils;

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
      NullChecks.checkNotNullParameter(response, "apiResponse");
      NullChecks.checkNotNullParameter(list, "dbResponse");
      Logger.log(this.fragment.getLogTag(), "apiResponse: " + response);
      Logger.log(this.fragment.getLogTag(), StringUtils.builder("dbResponse: total count: ").append(list.size()).append(",\n ").append(TextUtils.join("\n", list)).append('}').toString());
      // Nothing here clears localEpisodes first, so each call adds to what is already there.
      this.fragment.localEpisodes.addAll(list);
      // The database list only feeds that side effect; the combined value is the API response
      // unchanged.
      return response;
   }
}
