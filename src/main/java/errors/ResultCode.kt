/*
 * Base for result codes: a fixed integer code plus an optional, settable error.
 */
package errors

abstract class ResultCode(val code: Int) {
    var error: Throwable? = null
}
