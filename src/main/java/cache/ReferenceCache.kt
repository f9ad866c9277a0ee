package cache

/**
 * A map of weakly held values behind a lock (DelegatingHolder's no-argument form): put writes
 * under the lock, store writes without it (the caller holds lock()), lookup returns null for an
 * unknown key or a value already collected.
 */
interface ReferenceCache {
    fun lock()

    fun unlock()

    fun put(key: Any?, value: Any?)

    fun store(key: Any?, value: Any?)

    fun lookup(key: Any?): Any?
}
