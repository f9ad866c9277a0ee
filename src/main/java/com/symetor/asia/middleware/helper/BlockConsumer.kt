/*
 * Rx success consumer whose kind picks the expected response type (AppLogResp for 0, EmptyResp
 * otherwise) before it runs the callback; a wrong type throws ClassCastException.
 */
package com.symetor.asia.middleware.helper

import com.symetor.asia.network.model.EmptyResp
import com.symetor.asia.network.model.mine.AppLogResp
import io.reactivex.functions.Consumer

class BlockConsumer(
    r: Int,
    val block: (() -> Unit)?
) : Consumer<Any> {

    val kind = r

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                t as AppLogResp
                // Kind 0 needs a non-null block.
                block!!()
            }
            else -> {
                t as EmptyResp
                block?.also { it() }
            }
        }
    }
}
