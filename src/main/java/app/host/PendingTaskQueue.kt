package app.host

import java.util.ArrayDeque

/**
 * The actions an ActionHost still has to run. They run in the order they were added, at once
 * while the host is resumed; while it is paused they wait for flush().
 */
class PendingTaskQueue {
    var isPaused: Boolean = false

    private val pending = ArrayDeque<ActionItem>()

    fun add(item: ActionItem) {
        pending.add(item)
        flush()
    }

    fun enqueue(vararg items: ActionItem) {
        items.forEach { pending.add(it) }
        flush()
    }

    fun addActions(vararg items: ActionItem) = enqueue(*items)

    fun post(item: ActionItem) = add(item)

    fun clear() = pending.clear()

    /** Runs the waiting actions in order until the queue is empty or the host pauses. */
    fun flush() {
        while (!isPaused) {
            val next = pending.poll() ?: break
            next.run()
        }
    }
}
