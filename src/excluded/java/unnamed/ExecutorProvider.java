/*
 * Provides a new single-thread ExecutorService built with ExecutorThreadFactory.INSTANCE, and
 * every call to get creates a separate executor.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorProvider implements DependencyProvider {
    @Override
    public final Object get() {
        ExecutorService executorService = Executors.newSingleThreadExecutor(ExecutorThreadFactory.INSTANCE);
        Objects.requireNonNull(executorService, "Cannot return null from a non-@Nullable @Provides method");
        return executorService;
    }
}
