/*
 * Applies a loaded result to the screen picked by mode and by the activity's actual type. A mode
 * and activity that don't match are silently ignored. For a MessageReminderActivity in reminder
 * mode, it shows the content view and rebuilds the item list as two switches plus a tips entry.
 * For a SettingActivity in any other mode, it asks the view model to refresh.
 */
package com.symetor.asia.mine.controller

import app.rx.functions.ResultConsumer
import app.config2.ItemConfig
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.model.UpsDownsColorNotifier
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.SwitchItem
import com.symetor.asia.mine.viewmodel.MineSettingViewModel
import com.symetor.asia.network.model.mine.MessageReminderResp

class MineDataConsumer(val activity: BaseTranslucentActivity, val mode: Int) : ResultConsumer {
   companion object {
      @JvmField
      val messageReminderMode = 0
   }

   override fun accept(data: Any?) {
      when (mode) {
         messageReminderMode -> {
            if (activity is MessageReminderActivity) {
               // A null or differently typed result throws here rather than being skipped.
               val messageReminderResp: MessageReminderResp = data as MessageReminderResp
               Logs.e("get message reminder success")
               activity.findViewById<FailedLoadingEmptyLayout>(R.id.flel_status_container).showContent()
               // Clearing first makes each result replace the list instead of appending to it.
               activity.items.clear()
               // A switch is on only when its section exists and its switch value is exactly "1",
               // so a missing price or option section shows as off.
               activity.items.addAll(listOf(
                       SwitchItem("price", messageReminderResp.price?.switch == "1", activity.getString(R.string.resource_price_reminder), false, MessageReminderKeyListener1(activity)),
                       SwitchItem("option", messageReminderResp.option?.switch == "1", activity.getString(R.string.resource_custom_news), true, MessageReminderKeyListener2(activity)),
                       ItemConfig(R.string.resource_text_remind_tips_title, R.string.resource_text_remind_tips),
               ))
               activity.adapter.notifyDataSetChanged()
            }
         }

         else -> {
            if (activity is SettingActivity) {
               val upsDownsColorNotifier: UpsDownsColorNotifier = data as UpsDownsColorNotifier
               activity.viewModel.refresh()
            }
         }
      }
   }
}
