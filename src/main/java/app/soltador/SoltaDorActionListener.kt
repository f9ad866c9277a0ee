/*
 * Handles a click, with type choosing the action. Type 0 starts the refresh button's rotation and
 * reloads the rank list with the activity's current sort field, direction and list type. Any other
 * type selects sort state 0, sets the list type to "sh0" and the sort field to 7, then reloads
 * with those values and the current direction.
 */
package app.soltador

import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.ahstock.SoltaDorActivity

class SoltaDorActionListener(
    val activity: SoltaDorActivity,
    val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                Logs.info("on click ah rank page refresh button")
                activity.imgBtnRefresh.startRotation()
                val activity = activity
                activity.loadRankList(activity.sortField, activity.sortDirection, activity.listType, true)
            }
            else -> {
                Logs.info("on click sorting of HK stocks")
                val activity = activity
                activity.changeSortState(0)
                // These values are written back to the activity so that a later type 0 refresh
                // reloads the same sort.
                activity.listType = "sh0"
                activity.sortField = 7
                activity.loadRankList(
                    7,
                    activity.sortDirection,
                    "sh0",
                    true
                )
            }
        }
    }
}
