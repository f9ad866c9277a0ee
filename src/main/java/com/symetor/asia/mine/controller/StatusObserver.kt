/*
 * Turns request status into UI on the favorites screen in mode 0, and in any other mode treats the
 * value as a list for SettingDetailActivity. Loading, null and unknown statuses change nothing. A
 * failure with no items yet replaces the page with the failed view and an error dialog. A failure
 * after items are loaded keeps them on screen and shows a toast plus an error footer instead.
 * Success shows the content view.
 */
package com.symetor.asia.mine.controller

import androidx.lifecycle.Observer
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.mine.R
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.ToastPresenter
import app.util.CommonUtils

class StatusObserver(val activity: BaseTranslucentActivity, val mode: Int) : Observer<Any> {
   companion object {
      val favoriteActivityMode = 0
   }

   override fun onChanged(data: Any?) {
      when (mode) {
         favoriteActivityMode -> {
            if (activity is MyFavoriteActivity) {
               // A null status falls through to the empty else branch.
               val status: Status? = data as Status?
               when (status) {
                  is Status.Loading -> {
                  }

                  is Status.Failed -> {
                     // Whether any favorites are already shown decides between a full-page failure
                     // and a footer-only failure.
                     if (activity.adapter.items.isEmpty()) {
                        // Cancel pending state changes, then switch the layout to its failed view
                        val layout = activity.findViewById<FailedLoadingEmptyLayout>(R.id.flel_page_staus)
                        layout.stateHandler.removeMessages(16)
                        layout.stateHandler.removeMessages(17)
                        // Loading and empty views are removed before the failed view is added
                        // once, so repeated failures don't stack it.
                        layout.removeChildSafely(layout.loadingView)
                        layout.removeChildSafely(layout.emptyView)
                        layout.addChildIfAbsent(layout.failedView)
                        CommonUtils.showNetworkErrorDialog(activity, status.error)
                     } else {
                        // Only RequestNotConnectionException gets the no-connection text, and
                        // every other error is reported as a timeout.
                        val msg = if (status.error is RequestNotConnectionException) {
                           activity.getString(MiddlewareR.string.resource_text_request_not_connection)
                        } else {
                           activity.getString(MiddlewareR.string.resource_text_request_time_out)
                        }
                        ToastPresenter.showToast(activity, msg)
                        // The error footer lets loading fail while the earlier pages stay visible.
                        activity.loadMoreWrapper.showErrorFooter()
                     }
                  }

                  is Status.Success -> {
                     activity.findViewById<FailedLoadingEmptyLayout>(R.id.flel_page_staus).showContent()
                  }

                  else -> {
                  }
               }
            }
         }

         else -> {
            if (activity is SettingDetailActivity) {
               // Here the observed value is the list of color options, and a non-list value
               // throws.
               val upsDownsColors: List<Any> = data as List<Any>
               activity.adapter.items = upsDownsColors
               activity.adapter.notifyDataSetChanged()
            }
         }
      }
   }
}
