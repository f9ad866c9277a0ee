/*
 * Handles toolbar back-icon clicks for several screens. The integer action passed at construction
 * decides which activity type the held activity is cast to and what happens. Actions 0, 1 and 3,
 * and any value not listed, finish that activity, while action 2 reloads favorites instead.
 */
package com.symetor.asia.mine.controller

import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.component.BaseTranslucentActivity

class BackClickListener(private val activity: BaseTranslucentActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Each action has to be paired with the matching activity. For example, building this with
        // action 0 around a MineActivity makes the cast throw a ClassCastException on click.
        when (action) {
            0 -> {
                val messageReminderActivity = activity as MessageReminderActivity
                messageReminderActivity.finish()
            }
            1 -> {
                val mineActivity = activity as MineActivity
                Logs.i("mine activity back icon click")
                mineActivity.finish()
            }
            2 -> {
                val myFavoriteActivity = activity as MyFavoriteActivity
                myFavoriteActivity.loadFavorites(true)
            }
            3 -> {
                val settingActivity = activity as SettingActivity
                settingActivity.finish()
            }
            else -> {
                val topSearchesSettingActivity = activity as TopSearchesSettingActivity
                topSearchesSettingActivity.finish()
            }
        }
    }
}
