/*
 * Keeps a registry of event handlers for each event class, each handler paired with the executor
 * it should run on. subscribe uses the executor given at construction, while subscribeWithExecutor
 * lets the caller choose one. Both paths end in the same synchronized registration.
 */
package unnamed;

import androidx.annotation.GuardedBy;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class EventBus implements Publisher, ServiceInterface {
    @GuardedBy("this")
    public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<>();
    @GuardedBy("this")
    public Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    public final Executor defaultExecutor;

    public EventBus(Executor defaultExecutor) {
        this.defaultExecutor = defaultExecutor;
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribeWithExecutor(type, this.defaultExecutor, handler);
    }

    @Override
    public synchronized <T> void subscribeWithExecutor(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(handler);
        Objects.requireNonNull(executor);
        // The map for a type is created on its first subscription. Subscribing the same handler
        // again replaces its executor instead of adding a second entry.
        if (!this.subscribers.containsKey(type)) {
            this.subscribers.put(type, new ConcurrentHashMap<>());
        }
        this.subscribers.get(type).put(handler, executor);
    }
}
