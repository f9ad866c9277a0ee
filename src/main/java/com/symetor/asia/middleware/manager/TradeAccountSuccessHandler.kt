/*
 * Gives AccountManager's trade account request two RxJava callbacks. accept marks the request
 * SUCCESS and logs it without reading the response. apply stores the given string as accountNum
 * and passes it on unchanged.
 */
package com.symetor.asia.middleware.manager

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.core.RequestStatus
import com.symetor.asia.network.model.user.TradeAccountInfoResp
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class TradeAccountSuccessHandler(val accountManager: AccountManager) :
    Consumer<TradeAccountInfoResp>, Function<String, String> {

    override fun accept(t: TradeAccountInfoResp) {
        accountManager.requestStatus = RequestStatus.SUCCESS
        Logs.facade.info("get trade account info success")
    }

    override fun apply(t: String): String {
        accountManager.accountNum = t
        return t
    }
}
