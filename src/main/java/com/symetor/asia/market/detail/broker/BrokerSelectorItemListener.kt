/*
 * An item-click listener that serves three lists, chosen by type. Type 0 picks a broker on the
 * holding detail page, type 1 picks a technique mark, and any other type picks a finance report in
 * FinanceFrame's grid. target must match the type, or the cast throws.
 */
package com.symetor.asia.market.detail.broker

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.TechniqueMarkSettingActivity
import app.finance.FinanceFrame

class BrokerSelectorItemListener(
    private val target: Any,
    private val type: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (type) {
            0 -> {
                val activity = target as BrokerHoldingDetailActivity
                // position indexes the selector adapter's items directly.
                val item = activity.selectorAdapter.items[position]
                // The selector is hidden on every click, including a click on the broker already
                // selected.
                activity.findViewById<LinearLayout>(R.id.selector_container).visibility = View.GONE
                Logs.e(
                    "BrokerHoldingDetailActivity broker list item click, brokerName = ${item.brokerName}, brokerId = ${item.brokerId}"
                )
                val brokerName: String = item.brokerName
                val brokerId: String = item.brokerId
                // Only a different broker renames the header and reloads, so choosing the current
                // one just closes the list.
                if (activity.brokerId != brokerId) {
                    activity.findViewById<AppCompatTextView>(R.id.actv_broker_name).text =
                        brokerName
                    activity.brokerId = brokerId
                    activity.loadHoldingDetail()
                }
            }
            1 -> {
                val activity = target as TechniqueMarkSettingActivity
                val adapter = activity.adapter
                val techniqueMode = adapter.mode
                val id = adapter.items[position].id
                // Stores the chosen item id against the adapter's current mode, and put replaces
                // any earlier choice for that mode.
                activity.techniqueModes.put(techniqueMode, id)
                adapter.notifyDataSetChanged()
            }
            else -> {
                val frame = target as FinanceFrame
                frame.mGridAdapter.apply {
                    // Every item is cleared before the clicked one is set, so exactly one item is
                    // selected.
                    for (i in 0 until items.size) {
                        getItem(i).selected = false
                    }
                    val item = getItem(position)
                    item.selected = true
                    notifyDataSetChanged()

                    frame.apply {
                        val title = getString(item.title)
                        // The title view shows getSelectedName(""), and the item's own title
                        // string goes only to the log.
                        mReportTitleView.text = getSelectedName("")
                        Logs.e("$title is clicked")
                        // Which comparison gets refreshed depends on whether the finance compare
                        // tab is activated.
                        if (mFinanceCmpTab.isActivated) {
                            showFinanceCompare()
                        } else {
                            showIndustryCompare()
                        }
                    }
                }
            }
        }
    }
}
