/*
 * LiveData observer that pushes values into one of three screens, chosen by mode and checked
 * against the activity type. Mode 0 updates the message button on MineActivity. Mode 1 feeds
 * favorites pages to MyFavoriteActivity, with the pair's boolean passed to finishLoad and its list
 * becoming the adapter items. Any other mode replaces the SettingActivity list.
 */
package com.symetor.asia.mine.controller

import androidx.lifecycle.Observer
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.mine.R
import kotlin.Pair

class MineObserver(val activity: BaseTranslucentActivity, val mode: Int) : Observer<Any> {
   override fun onChanged(data: Any?) {
      when (mode) {
         mineActivityMode -> {
            if (activity is MineActivity) {
               val hasNewMessage: Boolean? = data as Boolean?
               activity.messageBtn.tag = hasNewMessage
               // The tag is set first, so the icon update runs after the button holds the new
               // value, which may be null.
               activity.updateMessageIcon()
            }
         }

         favoriteActivityMode -> {
            if (activity is MyFavoriteActivity) {
               // A null pair is ignored and leaves the screen as it was.
               val triple: Pair<Boolean, List<Any>>? = data as Pair<Boolean, List<Any>>?
               if (triple != null) {
                  val favorites = triple.second
                  // An empty page shows the empty view and hides the footer without changing the
                  // adapter's current items.
                  if (favorites.isEmpty()) {
                     activity.findViewById<FailedLoadingEmptyLayout>(R.id.flel_page_staus).showEmpty()
                     activity.loadMoreWrapper.setFooterVisible(false)
                  } else {
                     activity.loadMoreWrapper.setFooterVisible(true)
                     activity.adapter.items = triple.second
                     activity.loadMoreWrapper.finishLoad(triple.first)
                  }
               }
            }
         }

         else -> {
            if (activity is SettingActivity) {
               val list: List<Any> = data as List<Any>
               activity.adapter.items = list
               activity.adapter.notifyDataSetChanged()
            }
         }
      }
   }

   companion object {
      val favoriteActivityMode = 1
      private val mineActivityMode = 0
   }
}
