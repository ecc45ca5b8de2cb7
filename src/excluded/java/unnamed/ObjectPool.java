package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A simple pool for storing and reusing objects.
 *
 * @param <T> The type of object that can be pooled.
 */
public abstract class ObjectPool<T extends Poolable> {
  private static final int MAX_POOL_SIZE = 20;
  public final Queue<T> pool;

  public ObjectPool() {
    pool = new ArrayDeque<>(MAX_POOL_SIZE);
  }

  /**
   * Creates a new object. Only called when the pool is empty when new objects are requested.
   */
  public abstract T create();

  /**
   * Returns a pooled instance if one exists, otherwise allocating a new instance.
   */
  public T acquire() {
    T result = pool.poll();
    return result == null ? create() : result;
  }

  /**
   * Adds the object back to the pool if there is room left.
   */
  public void release(T object) {
    if (pool.size() < MAX_POOL_SIZE) {
      pool.offer(object);
    }
  }
}
