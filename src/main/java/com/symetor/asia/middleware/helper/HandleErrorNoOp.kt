/*
 * Error handler that ignores its code and message and always returns false.
 */
package com.symetor.asia.middleware.helper

internal object HandleErrorNoOp : Function2<Int, String, Boolean> {

    override fun invoke(code: Int, error: String): Boolean = false
}
