/*
 * Describes a loader that turns a model into load data. handles reports whether a model is
 * supported, and buildLoadData returns a cache key plus the fetcher for the data, or null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public interface ModelLoader<Model, Data> {
   @Nullable
   ModelLoader.LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options);

   boolean handles(@NonNull Model model);

   public static class LoadData<Data> {
      public final List<CacheKey> alternateKeys;
      public final DataFetcher<Data> fetcher;
      public final CacheKey key;

      public LoadData(@NonNull CacheKey key, @NonNull DataFetcher<Data> fetcher) {
         // This constructor always sets an empty immutable list of alternate keys. A null key or
         // fetcher fails at once with a NullPointerException carrying the given message.
         List<CacheKey> alternateKeys = Collections.emptyList();
         Objects.requireNonNull(key, "Argument must not be null");
         this.key = key;
         Objects.requireNonNull(alternateKeys, "Argument must not be null");
         this.alternateKeys = alternateKeys;
         Objects.requireNonNull(fetcher, "Argument must not be null");
         this.fetcher = fetcher;
      }
   }
}
