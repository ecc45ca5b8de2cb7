/*
 * Keeps a use count and a queue of tasks that are run one at a time. An external use adds 2^32 to
 * the count and an internal use adds 1, so both kinds share one Long. When the count falls to zero
 * or below and shutdown was requested, shutdown is called. enqueueTask appends tasks to a ring
 * buffer and doubles it when it fills, and runNextTask removes and runs them in order.
 */
package unnamed

abstract class TaskLoop : TaskDispatcher() {
    var useCount: Long = 0L
    var shutdownRequested: Boolean = false
    var taskQueue: RingBuffer<QueuedTask<*>>? = null
    open fun shutdown() = Unit

    fun getUseCountDelta(external: Boolean): Long {
        return if (external) 1L shl 32 else 1L
    }

    fun decrementUseCount(external: Boolean) {
        useCount -= getUseCountDelta(external)
        if (useCount > 0L) return
        if (shutdownRequested) {
            shutdown()
        }
    }

    fun enqueueTask(task: QueuedTask<*>) {
        val queue = taskQueue ?: RingBuffer<QueuedTask<*>>().also { taskQueue = it }
        val buffer = queue.buffer
        val tail = queue.tail
        buffer[tail] = task
        // Masking with lastIndex wraps the index only for a power-of-two length, and doubling
        // keeps the length a power of two.
        val newTail = buffer.lastIndex and (tail + 1)
        queue.tail = newTail
        if (newTail == queue.head) {
            // full: double the buffer and unwrap the elements starting at head
            val oldCapacity = buffer.lastIndex + 1
            val newBuffer = arrayOfNulls<Any>(oldCapacity shl 1)
            // Capacity 8, head 3: slots 3..7 move to 0..4, then slots 0..2 move to 5..7, so head
            // becomes 0 and tail 8.
            System.arraycopy(buffer, queue.head, newBuffer, 0, oldCapacity - queue.head)
            System.arraycopy(
                queue.buffer,
                0,
                newBuffer,
                queue.head.let { queue.buffer.size - it },
                queue.head
            )
            queue.buffer = newBuffer
            queue.head = 0
            queue.tail = oldCapacity
        }
    }

    fun incrementUseCount(external: Boolean) {
        useCount += getUseCountDelta(external)
        if (!external) shutdownRequested = true
    }

    fun hasExternalUse(): Boolean {
        // True once at least one external use is counted, whatever the internal count.
        return useCount >= getUseCountDelta(true)
    }

    fun runNextTask(): Boolean {
        val queue = taskQueue ?: return false
        val head = queue.head
        var task: QueuedTask<*>? = null
        if (head != queue.tail) {
            val buffer = queue.buffer
            val element = buffer[head]
            buffer[head] = null
            queue.head = (head + 1) and buffer.lastIndex
            task = element as QueuedTask<*>
        }
        if (task != null) {
            task.run()
            return true
        }
        return false
    }
}
