/*
 * Result carrying an integer code, either an Ok or a Failure.
 */
package com.symetor.asia.mine.viewmodel

sealed class Outcome(val code: Int) {
    class Ok(code: Int) : Outcome(code)
    class Failure(code: Int) : Outcome(code)
}
