/*
 * Builds a dependency graph from registered tasks, checks it, and then serves providers by
 * interface. The constructor gathers an EventBus task, every registrar's tasks and the extra
 * tasks, wraps each in a TaskNode grouped by provided interface, links nodes through their type-0
 * dependencies, and drains ready nodes one at a time. If every task is drained, it fills
 * components, instancesByClass and setProvidersByClass, which getProvider and getSetProvider read.
 * Otherwise it throws DependencyCycleException.
 */
package unnamed;

import com.google.firebase.components.DependencyCycleException;
import com.google.firebase.components.MissingDependencyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

public class ComponentRuntime extends ProviderBase {

  public static final int DEFAULT_VALUE;

  /**
   * Holds one LazyProvider per task, each wrapping an InstanceFactory that is handed this runtime;
   * the constructor fills it only after the graph fully resolves.
   */
  public final Map<Task<?>, LazyProvider<?>> components =
      new HashMap<>();

  /**
   * Maps each interface of an eager task to that task's provider; getProvider reads it, and the
   * required-dependency check tests membership here.
   */
  public final Map<Class<?>, LazyProvider<?>> instancesByClass = new HashMap<>();

  /**
   * Maps each interface of non-eager tasks to a single LazyProvider over a SetFactory built from
   * all of those tasks' providers.
   */
  public final Map<Class<?>, LazyProvider<Set<?>>> setProvidersByClass = new HashMap<>();

  /**
   * Wraps the given executor and is itself registered as a task, so other tasks can depend on
   * EventBus, SubscriberInterface or ServiceInterface.
   */
  public final EventBus executorHolder;

  static {
    DEFAULT_VALUE = 0;
  }

  public ComponentRuntime(
          Executor executor,
          Iterable<ComponentRegistrar> registrars,
          Task<?>... additionalTasks) {
    this.executorHolder = new EventBus(executor);
    ArrayList<Task<?>> tasksAndPrivateTasks = new ArrayList<>();
    // The EventBus task comes first, ahead of registrar and extra tasks; each entry counts toward
    // the total that the resolved count is compared with later.
    tasksAndPrivateTasks.add(
            Task.of(
                executorHolder,
                    EventBus.class,
                    SubscriberInterface.class,
                    ServiceInterface.class));
    for (ComponentRegistrar registrar : registrars) {
      tasksAndPrivateTasks.addAll(registrar.getComponents());
    }
    for (Task<?> task : additionalTasks) {
      if (task != null) { // skip null entries
        tasksAndPrivateTasks.add(task);
      }
    }
    // Graph nodes grouped by the interface key they provide; a non-set key may have only one provider.
    Map<ComponentKey, Set<TaskNode>> componentsProvidedByInterface =
            new HashMap<>(tasksAndPrivateTasks.size());
    for (Task<?> task : tasksAndPrivateTasks) {
      // There is one node per task; a task with several interfaces puts the same node in several
      // sets, which allNodes later deduplicates.
      TaskNode node = new TaskNode(task);
      for (Class<?> anInterface : task.providedInterfaces) {
        ComponentKey key = new ComponentKey(anInterface, !task.isEager(), null);
        if (!componentsProvidedByInterface.containsKey(key)) {
          componentsProvidedByInterface.put(key, new HashSet<>());
        }
        Set<TaskNode> set = componentsProvidedByInterface.get(key);
        // A second node under a key whose allowsMultiple is false is rejected; for example, two
        // tasks landing under the same single-provider key raise IllegalArgumentException.
        if (!set.isEmpty() && !key.allowsMultiple) {
          throw new IllegalArgumentException(
              String.format("Multiple components provide %s.", anInterface));
        }
        set.add(node);
      }
    }
    for (Set<TaskNode> taskNodes : componentsProvidedByInterface.values()) {
      for (TaskNode from : taskNodes) {
        for (Dependency dependency : from.task.dependencies) {
          // Dependencies whose type is not 0 create no edges, and the lookup below also skips
          // interfaces that no task provides.
          if ((dependency.type == 0 ? 1 : 0) == 0) {
            continue;
          }
          Set<TaskNode> knownComponents =
              componentsProvidedByInterface.get(
                new ComponentKey(dependency.interfaceClass, dependency.isSet(), null));
          if (knownComponents == null) {
            continue;
          }
          // Each provider of the needed key gets the depending node added to its dependencies, and
          // the depending node lists that provider among its dependents.
          for (TaskNode node : knownComponents) {
            from.dependents.add(node);
            node.dependencies.add(from);
          }
        }
      }
    }
    Set<TaskNode> allNodes = new HashSet<>();
    for (Set<TaskNode> taskNodes : componentsProvidedByInterface.values()) {
      allNodes.addAll(taskNodes);
    }
    Set<TaskNode> nodesWithResolvedDependencies = new HashSet<>();
    for (TaskNode node : allNodes) {
      if (node.isReady()) {
          nodesWithResolvedDependencies.add(node);
      }
    }
    // Repeatedly takes one ready node, counts it, and removes it from each dependent's
    // dependencies, queueing any dependent that becomes ready.
    int resolved = 0;
    while (!nodesWithResolvedDependencies.isEmpty()) {
      TaskNode node = nodesWithResolvedDependencies.iterator().next();
      nodesWithResolvedDependencies.remove(node);
      resolved++;
      for (TaskNode dependent : node.dependents) {
        dependent.dependencies.remove(node);
        if (dependent.isReady()) {
          nodesWithResolvedDependencies.add(dependent);
        }
      }
    }
    // Every task was resolved, so there is no dependency cycle.
    if (resolved == tasksAndPrivateTasks.size()) {
      for (Task<?> task : tasksAndPrivateTasks) {
        // Every task gets its provider before any lookup map is built, so the maps below can share
        // these provider objects.
        components.put(task, new LazyProvider<>(new InstanceFactory(this, task)));
      }
      for (Map.Entry<Task<?>, LazyProvider<?>> componentEntry : components.entrySet()) {
        Task<?> task = componentEntry.getKey();
        LazyProvider<?> provider = componentEntry.getValue();
        // Only eager tasks are exposed for single-instance lookup.
        if (!task.isEager()) {
          continue;
        }
        for (Class<?> anInterface : task.providedInterfaces) {
          instancesByClass.put(anInterface, provider);
        }
      }
      for (Task<?> component : components.keySet()) {
        for (Dependency dependency : component.dependencies) {
          // A dependency with requirement 1 must name an interface of some eager task; otherwise
          // MissingDependencyException names both the component and the interface.
          if (dependency.requirement == 1) {
            if (!instancesByClass.containsKey(dependency.interfaceClass)) {
              throw new MissingDependencyException(
                  String.format(
                      "Unsatisfied dependency for component %s: %s",
                      component, dependency.interfaceClass));
            }
          }
        }
      }
      Map<Class<?>, Set<Factory<?>>> setFactories = new HashMap<>();
      for (Map.Entry<Task<?>, LazyProvider<?>> componentEntry : components.entrySet()) {
        Task<?> task = componentEntry.getKey();
        LazyProvider<?> provider = componentEntry.getValue();
        // Non-eager tasks are grouped per interface; for example, two such tasks providing the
        // same interface yield one SetFactory over both providers.
        if (task.isEager()) {
          continue;
        }
        for (Class<?> anInterface : task.providedInterfaces) {
          if (!setFactories.containsKey(anInterface)) {
            setFactories.put(anInterface, new HashSet<>());
          }
          Set<Factory<?>> factorySet = setFactories.get(anInterface);
          factorySet.add(provider);
        }
      }
      for (Map.Entry<Class<?>, Set<Factory<?>>> factoryEntry : setFactories.entrySet()) {
        Set<Factory<?>> setFactory = factoryEntry.getValue();
        setProvidersByClass.put(factoryEntry.getKey(),new LazyProvider<Set<?>>(new SetFactory(setFactory)));
      }
      // Returning here means the cycle report below runs only when some task was left unresolved.
      return;
    }
    List<Task<?>> providersInDependencyCycle = new ArrayList<>();
    // Nodes that are still not ready yet have dependents are reported as the tasks caught in the
    // cycle.
    for (TaskNode node : allNodes) {
      if (!node.isReady() && !node.dependents.isEmpty()) {
        providersInDependencyCycle.add(node.task);
      }
    }
    throw new DependencyCycleException(providersInDependencyCycle);
  }

  @Override
  public <T> Factory<T> getProvider(Class<T> anInterface) {
    // Throws NullPointerException for a null interface, and returns null when no eager task
    // provides it.
    Objects.requireNonNull(anInterface, "Null interface requested.");
    return (Factory<T>) instancesByClass.get(anInterface);
  }

  @Override
  public <T> Factory<Set<T>> getSetProvider(Class<T> anInterface) {
    // When no non-eager task provides the interface, a method reference that returns an empty set
    // is handed back instead of null.
    LazyProvider<Set<?>> result = setProvidersByClass.get(anInterface);
    if (result != null) {
      return (Factory<Set<T>>)result;
    }
    return Collections::<T>emptySet;
  }
}
