/*
 * Observer whose meaning depends on mode. Mode 0 switches the app language for
 * SettingDetailActivity. Mode 1 fills MineActivity's grid. Any other mode reports the result of
 * removing a favorite on MyFavoriteActivity. The activity type is checked in each branch, so a
 * mismatched pair does nothing.
 */
package com.symetor.asia.mine.controller

import androidx.lifecycle.Observer
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import java.util.Locale
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.mine.R
import app.widget.AppLanguage
import com.symetor.asia.resource.widget.ToastPresenter

class MineStateObserver(val activity: BaseTranslucentActivity, val mode: Int) : Observer<Any?> {
   companion object {
      private val activityMode = 0
      private val mineActivityMode = 1
   }

   override fun onChanged(t: Any?) {
      when (mode) {
         activityMode -> if (activity is SettingDetailActivity) {
            // Only the two Chinese locales map specially, so Locale.US, Locale.JAPAN or null all
            // become "english".
            val stateString = when (t) {
               Locale.SIMPLIFIED_CHINESE -> "simplified"
               Locale.TRADITIONAL_CHINESE -> "traditional"
               else -> "english"
            }
            // The settings refresh is handed to switchLanguage as a Runnable rather than being run
            // here.
            AppLanguage.switchLanguage(activity, stateString, Runnable { SettingDetailActivityUpdateLanguageSetting1(activity).invoke() })
         }

         mineActivityMode -> if (activity is MineActivity) {
            // A null list is skipped, so the grid keeps its last items.
            val infoGrid = t as List<Any>?
            infoGrid?.let {
               activity.adapter.items = it
               activity.adapter.notifyDataSetChanged()
            }
         }

         else -> if (activity is MyFavoriteActivity) {
            // The value is a row position, with a negative number meaning the removal failed. For
            // example, -1 shows the timeout toast and 3 animates removal of row 3.
            val position = t as Int?
            position?.let {
               if (it < 0) ToastPresenter.showToastRes(R.string.resource_text_request_time_out, activity)
               else {
                     activity.loadMoreWrapper.notifyItemRemoved(it)
                     ToastPresenter.showBrandToastRes(R.string.mine_already_canceled, activity)
                     // When the last favorite is gone, the empty view is shown.
                     if (activity.adapter.items.isEmpty()) {
                        activity.findViewById<FailedLoadingEmptyLayout>(R.id.flel_page_staus).showEmpty()
                     }
                  }
            }
         }
      }
   }
}
