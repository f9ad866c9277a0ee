package task

/**
 * A task completed once, with a result or an exception (DelegatingAdapter kind 9 completes it
 * through setResult / setException). Waiters block on [lock]; listeners run once it completes.
 */
class CompletableTask<T> {
    @JvmField val lock = Any()
    @JvmField var completed = false
    @JvmField var exception: Exception? = null
    @JvmField var result: T? = null
    private val listeners = ArrayList<Runnable>()

    fun addOnCompleteListener(listener: Runnable) {
        synchronized(lock) {
            if (!completed) {
                listeners.add(listener)
                return
            }
        }
        listener.run()
    }

    /** Runs (once) the listeners added before completion. */
    fun notifyCallbacks() {
        val pending = synchronized(lock) { ArrayList(listeners).also { listeners.clear() } }
        for (listener in pending) listener.run()
    }

    /** Completes with [data]; false when the task was already completed. */
    fun trySetResult(data: T): Boolean {
        synchronized(lock) {
            if (completed) return false
            completed = true
            result = data
            (lock as java.lang.Object).notifyAll()
        }
        notifyCallbacks()
        return true
    }
}
