/*
 * Replaces a failed result with a fallback. apply hands the throwable to the error callback held
 * in target. It then returns a PortfolioSettleAccBal for kind 0 or an AccountBuyPower for any
 * other kind, so the stream goes on with a value. subscribe instead treats target as an emitter
 * queue and adds each subscriber's emitter to it.
 */
package com.symetor.asia.trade.portfolio

import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.PortfolioSettleAccBal
import app.rx.functions.Mapper
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleEmitter

class PortfolioErrorFallbackMapper(
    val target: Any,
    val kind: Int
) : Mapper<Any?, Any?>, SingleOnSubscribe<Any?> {
    override fun apply(t: Any?): Any {
        return when (kind) {
            0 -> {
                (target as (Throwable) -> Unit).invoke(t as Throwable)
                PortfolioSettleAccBal("", "")
            }
            else -> {
                (target as (Throwable)-> Unit).invoke(t as Throwable)
                AccountBuyPower("", "", "")
            }
        }
    }

    override fun subscribe(emitter: SingleEmitter<Any?>) {
        (target as PortfolioMapService.SingleEmitterQueue<Any?>).offer(emitter)
    }
}
