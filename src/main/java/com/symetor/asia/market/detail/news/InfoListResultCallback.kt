/*
 * Handles an info list request result for an InfoListFrame and retries from the failed view,
 * changing the frame's list, status layout and paging flags directly.
 */
package com.symetor.asia.market.detail.news

import app.helper.AppUtils
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.model.FlagData
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import io.reactivex.functions.Consumer

class InfoListResultCallback(val frame: InfoListFrame) :
    FailedLoadingEmptyLayout.RetryListener, Consumer<Any?> {
    override fun accept(result: Any?) {
        // A result that is not a FlagData, or a successful one whose entity is not NewsListData,
        // throws ClassCastException.
        val tData = result as FlagData<*>
        val infoList = frame.infoList
        val layout = frame.failedLoadingLayout
        Logs.facade.info("InfoListFrame get result success")
        // A clear_cache result first resets the frame to an empty list that can page again. It
        // then still goes through the success or failure handling below.
        if ("clear_cache" == tData.serialKey) {
            layout.showContent()
            frame.hideLoading()
            frame.noMoreData = false
            infoList.clear()
            frame.adapter.finishLoad(true)
            Logs.facade.info("clear cache first")
        }
        if (tData.isSuccess) {
            val newsListData = tData.entity as NewsListData
            frame.handleData(newsListData)
        } else {
            frame.hideLoading()
            ToastUtils.showToast(
                frame.context,
                AppUtils.errorCodeMessage(tData.code)
            )
            // The failed view is shown only when the list is empty; if items are already listed,
            // the toast is the only feedback.
            if (infoList.isEmpty()) {
                layout.showFailed()
            }
            Logs.facade.info(
                "fail to get news list code =%s,msg=%s", tData.code, tData.error
            )
        }
    }

    override fun onRetry() {
        if (frame.loading || frame.noMoreData) {
            return
        }
        frame.requestData()
    }

}
