/*
 * Handles clicks for MarginStockActivity, chosen by position. Position 0 flips the activity's
 * sortOrder between 1 and -1, swaps the sort icon to match, and reloads the data. Any other
 * position closes the activity.
 */
package margin.stock

import android.view.View
import android.widget.ImageView
import cn.belnorex.logger.Logs
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.margin.MarginStockActivity

class MarginStockClickListener(private val activity: MarginStockActivity, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (position) {
            0 -> {
                val icon: String
                // Only a current value of 1 turns into -1. Any other value, -1 included, turns
                // into 1, paired with the descending icon.
                if (activity.sortOrder == 1) {
                    val select = -1
                    activity.sortOrder = select
                    icon = SkinManager.getResourceHelper().applyPrefix("resource_sort_ascending")
                } else {
                    val select = 1
                    activity.sortOrder = select
                    icon = SkinManager.getResourceHelper().applyPrefix("resource_sort_descending")
                }
                Logs.e("on click margin stock price change, reverse = " + activity.sortOrder)
                activity.findViewById<ImageView>(R.id.iv_change_ratio_icon).setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(
                        activity.findViewById<ImageView>(R.id.iv_change_ratio_icon), icon
                    )
                )
                // sortOrder is stored before loadData(true) runs, so the reload sees the new
                // order.
                activity.loadData(true)
            }
            else -> activity.finish()
        }
    }
}
