/*
 * Observer that casts each value to a list, replaces the settings detail adapter's items, and
 * redraws the whole list. Both mode branches do exactly the same work.
 */
package com.symetor.asia.mine.controller

import androidx.lifecycle.Observer

class SettingDetailListObserver(val activity: SettingDetailActivity, val mode: Int) : Observer<Any> {
   override fun onChanged(data: Any?) {
      // A null or non-list value throws here before any branch runs.
      val list: List<Any> = data as List<Any>
      when (mode) {
         activityMode -> {
            activity.adapter.items = list
            activity.adapter.notifyDataSetChanged()
         }

         else -> {
            activity.adapter.items = list
            activity.adapter.notifyDataSetChanged()
         }
      }
   }

   companion object {
      private val activityMode = 0
   }
}
