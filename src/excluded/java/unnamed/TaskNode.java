/*
 * Node in a task graph, linked in both directions to other nodes and wrapping one task.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class TaskNode {
    public final Set<TaskNode> dependencies = new HashSet<>();
    public final Set<TaskNode> dependents = new HashSet<>();
    public final Task<?> task;

    public TaskNode(Task<?> task) {
        this.task = task;
    }

    /**
     * Ready means no node is listed in dependents; dependencies are not consulted.
     */
    public boolean isReady() {
        return this.dependents.isEmpty();
    }
}
