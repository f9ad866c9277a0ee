/*
 * A radio group listener whose target type and behaviour depend on kind. With kind 0 it switches a
 * ReportComprehensiveRatingLayout between its last-30-days panel and its monthly trend panel. With
 * any other kind it selects a DerivativesFrame tab type, clears the shown list, hides the tabs and
 * reloads options for the new type.
 */
package app.callback2

import android.view.View
import android.widget.RadioGroup
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.analysis.ReportComprehensiveRatingLayout
import market.derivatives.DerivativesFrame

class CheckedChangeListener(val target: Any, val kind: Int) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (kind) {
            0 -> {
                val layout = target as ReportComprehensiveRatingLayout
                val currentRatingLayout: View = layout.historyRatingLayout
                val lastMonthRatingLayout: View = layout.lastThirtyDaysLayout
                // Any other checked id leaves both panels as they were.
                when (checkedId) {
                    R.id.rb_last_30_days -> {
                        lastMonthRatingLayout.visibility = View.VISIBLE
                        currentRatingLayout.visibility = View.GONE
                    }
                    R.id.rb_monthly_trend -> {
                        lastMonthRatingLayout.visibility = View.GONE
                        currentRatingLayout.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                val frame = target as DerivativesFrame
                val tabs = frame.tabs
                // If no tab's button matches, selectedType keeps its old value; if several match,
                // the last one wins.
                for (tab in tabs) {
                    if (checkedId == tab.buttonId) {
                        frame.selectedType = tab.type
                    }
                }
                // tabsLoaded is true only when the last tab is checked; tabs must not be empty
                // here, or the index becomes -1.
                if (checkedId == tabs.get(tabs.size - 1).buttonId) {
                    frame.tabsLoaded = true
                } else {
                    frame.tabsLoaded = false
                }
                val adapter = frame.adapter
                // Old rows are cleared and redrawn before the reload, so the previous type's data
                // is not shown meanwhile.
                adapter.items.clear()
                adapter.notifyDataSetChanged()
                frame.setTabVisibility(false, false)

                frame.loadOptionsForSelectedType()

            }
        }
    }
}
