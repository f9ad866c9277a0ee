/*
 * Sealed load state: Init, Loading, Success, or Failed carrying the Throwable.
 */
package com.symetor.asia.middleware.model

sealed class Status {
    object Init : Status()
    object Loading : Status()
    object Success : Status()
    data class Failed(val error: Throwable) : Status()
}
