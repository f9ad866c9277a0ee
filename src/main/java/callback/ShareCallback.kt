package callback

/**
 * A clock the share helper serves: the current wall-clock time in milliseconds.
 */
interface ShareCallback {
    fun currentTimeMillis(): Long
}
