package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Disk caching strategies for source data and decoded resources.
 */
public abstract class DiskCacheStrategy {


    /**
     * Caches the original unmodified source data, unless it already came from the data disk cache
     * or the memory cache.
     */
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Data read back from the data disk cache or memory cache is not written again. Every
            // other source is.
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isResourceCacheable(
                boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean decodesCachedData() {
            return true;
        }

        @Override
        public boolean decodesCachedResource() {
            return false;
        }
    };

    /**
     * Caches nothing.
     */
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(
                boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean decodesCachedData() {
            return false;
        }

        @Override
        public boolean decodesCachedResource() {
            return false;
        }
    };

    /**
     * Caches resources after they are decoded, unless they already came from the resource disk cache
     * or the memory cache.
     */
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(
                boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // Resources decoded from the resource disk cache or memory cache are not written
            // again.
            return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean decodesCachedData() {
            return false;
        }

        @Override
        public boolean decodesCachedResource() {
            return true;
        }
    };

    /**
     * Writes with {@link #DATA} if the data is remote and {@link #RESOURCE} if it is local.
     */
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Only remote data is written raw. Local data is cheap to reread, so it goes through
            // the resource branch instead.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(
                boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // Only transformed resources are written, and only from local data or from data-cache
            // hits under an alternate key. Remote TRANSFORMED data gives false here, because its
            // raw data is cached instead.
            return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                    || dataSource == DataSource.LOCAL)
                    && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }

        // Both cache kinds are read, since this strategy may have written either one.
        @Override
        public boolean decodesCachedData() {
            return true;
        }

        @Override
        public boolean decodesCachedResource() {
            return true;
        }
    };

    /**
     * Returns {@code true} if this request should cache the original unmodified data.
     */
    public abstract boolean isDataCacheable(DataSource dataSource);

    /**
     * Returns {@code true} if this request should cache the transformed resource.
     *
     * @param dataSource     The data source the resource was decoded from.
     * @param encodeStrategy The strategy that will be used to encode the resource being written.
     */
    public abstract boolean isResourceCacheable(
            boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy);

    /**
     * Returns {@code true} if this request should attempt to decode resources from cached data.
     */
    public abstract boolean decodesCachedData();

    /**
     * Returns {@code true} if this request should attempt to decode resources from cached resources.
     */
    public abstract boolean decodesCachedResource();
}
