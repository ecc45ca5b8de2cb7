/*
 * Bounded cache whose entries are looked up by a value together with a width and height. Lookup
 * keys come from Key.get, which reuses a key from a static pool when one is there. When
 * BoundedCache evicts an entry, onItemEvicted puts that entry's key back in the pool for a later
 * get. The pool is shared by every cache instance, and each access synchronizes on the pool
 * itself.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Queue;

/**
 * Size-bounded cache whose keys are returned to a pool when their entries are evicted.
 */
public class SizeLimitedCache<A, B> {
    public final BoundedCache<Key<A>, B> cache;

    public SizeLimitedCache(long maxSize) {

        // maxSize is passed on unchanged; BoundedCache decides how size is measured.
        cache = new BoundedCache<Key<A>, B>(maxSize) {


            @Override
            public void onItemEvicted(@NonNull Key<A> key, @Nullable B b) {
                Objects.requireNonNull(key);
                synchronized (Key.keyPool) {
                    // ArrayDeque rejects null elements; the requireNonNull above makes a null key
                    // fail before the lock is taken.
                    Key.keyPool.offer(key);
                }
            }

        };
    }

    @VisibleForTesting
    public static final class Key<A> {
        /**
         * Shared by all caches; it grows without limit as evicted keys are offered.
         */
        public static final Queue<Key<?>> keyPool;
        static {
            keyPool = new ArrayDeque<>(0);
        }

        public A value;
        public int width;
        public int height;
        /**
         * Returns a new or recycled {@link Key} containing the given value, width and height.
         */
        public static <A> Key<A> get(A imageValue, int width, int height) {
            Key<A> key;
            synchronized (keyPool) {
                key = (Key<A>) keyPool.poll();
            }
            if (key == null) {
                key = new Key<>();
            }
            // Every field is overwritten, so a recycled key carries nothing over from its previous
            // use.
            key.value = imageValue;
            key.width = width;
            key.height = height;
            return key;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Key) {
                boolean result = false;
                Key<A> other = (Key<A>) obj;
                // value must not be null, here or in hashCode; otherwise both throw
                // NullPointerException.
                if (width == other.width && height == other.height && value.equals(other.value)) {
                    result = true;
                }
                return result;
            }

            return false;
        }

        @Override
        public int hashCode() {
            int result = height;
            // Example: height 2 and width 3 give 31 * 2 + 3 = 65 before the value's hash is mixed
            // in.
            result = 31 * result + width;
            result = 31 * result + value.hashCode();
            return result;
        }
    }
}
