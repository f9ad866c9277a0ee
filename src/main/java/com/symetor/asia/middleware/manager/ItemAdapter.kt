/*
 * Provides two RxJava callbacks for AccountManager's trade account request. apply ignores its
 * Disposable and returns the user API's trade account info call. accept records a failure by
 * setting FAIL and logging the error, and only for a RequestFailedException it also stores the
 * error's code and data as balanceInfo.
 */
package com.symetor.asia.middleware.manager

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.core.RequestStatus
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.transformer.RequestFailedException
import model.dto.ErrorInfo
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ItemAdapter(val accountManager: AccountManager) :
    Function<Disposable, Any>, Consumer<Throwable> {

    override fun accept(t: Throwable) {
        accountManager.requestStatus = RequestStatus.FAIL
        if (t is RequestFailedException) {
            accountManager.balanceInfo = with(t) { ErrorInfo(code, data) }
        }
        Logs.facade.error("get trade account info failed, error = $t")
    }

    override fun apply(disposable: Disposable): Any {
        return ApiProviders.getUserApi().getTradeAccountInfo()
    }
}
