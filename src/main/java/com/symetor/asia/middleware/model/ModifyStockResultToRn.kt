/*
 * The result of a stock modification as a code and message; the companion holds the code values 0,
 * 1 and 2.
 */
package com.symetor.asia.middleware.model

class ModifyStockResultToRn(
    val code: Int,
    val errMsg: String
) {
    companion object {
        // 成功
        const val CODE_SUCCESS = 0

        // 失败
        const val CODE_FAILED = 1

        // 超出上限
        const val CODE_OVER_LIMIT = 2
    }
}
