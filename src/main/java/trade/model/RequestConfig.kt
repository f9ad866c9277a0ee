/*
 * timeoutMillis is fixed at 3000. lastTimestamp starts null and retryCount starts at zero.
 */
package trade.model

class RequestConfig {
    val timeoutMillis = 3000L
    var lastTimestamp: Long? = null
    var retryCount = 0
}
