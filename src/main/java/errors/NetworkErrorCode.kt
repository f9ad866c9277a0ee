/*
 * A ResultCode for network errors with no extra state.
 */
package errors

class NetworkErrorCode(code: Int) : ResultCode(code)
