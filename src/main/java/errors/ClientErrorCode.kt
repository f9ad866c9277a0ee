/*
 * A ResultCode for client errors that adds nothing beyond the code.
 */
package errors

class ClientErrorCode(code: Int) : ResultCode(code)
