package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * A model loader for {@link GlideUrl}s that reuses cached url instances.
 */
public class CachedUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * The timeout handed to the fetcher, 2500 by default.
     */
    public static final Option<Integer> TIMEOUT_OPTION =
            Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    /**
     * Shared by every loader one Factory builds; null turns reuse off.
     */
    @Nullable
    public final SizeLimitedCache<GlideUrl, GlideUrl> modelCache;

    /**
     * The factory for
     * {@link CachedUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * One cache per factory, bounded by SizeLimitedCache at 500.
         */
        public final SizeLimitedCache<GlideUrl, GlideUrl> modelCache =
                new SizeLimitedCache<>(500L);

        public Factory() {
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                MultiModelLoaderFactory multiFactory) {
            return new CachedUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public CachedUrlLoader(@Nullable SizeLimitedCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
            @NonNull Options options) {
        // Reuse an equal url instance from the cache, or cache this one.
        GlideUrl url = model;
        if (modelCache != null) {
            // Width and height are fixed at 0, so one entry serves every requested size.
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        // Gives the option's default of 2500 when the load sets none.
        int timeout = options.get(TIMEOUT_OPTION);
        return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }
}
