/*
 * A ResultCode for server errors that adds nothing beyond the code.
 */
package errors

class ServerErrorCode(code: Int) : ResultCode(code)
