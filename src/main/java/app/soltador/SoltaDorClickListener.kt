/*
 * Handles a click, with type choosing the action: type 0 closes the activity. Any other type
 * selects sort state 2, sets the list type to "sh0" and the sort field to 23 on the activity, then
 * reloads the rank list with them and the current sort direction.
 */
package app.soltador

import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.ahstock.SoltaDorActivity

class SoltaDorClickListener(
    val activity: SoltaDorActivity,
    val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> activity.finish()
            else -> {
                Logs.info("on click sorting of premium")
                val activity = activity
                activity.changeSortState(2)
                activity.listType = "sh0"
                activity.sortField = 23
                activity.loadRankList(
                    23,
                    activity.sortDirection,
                    "sh0",
                    true
                )
                return
            }
        }
    }
}
