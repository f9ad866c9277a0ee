/*
 * Binds broker holding rows, each showing name, ratio, shares, market value and a progress bar
 * scaled by maxRatio, into rows whose LinkageHorizontalScrollView stays aligned with the adapter's
 * shared scrollView. New rows follow the shared view through a ScrollSyncListener, and recycled
 * rows that drifted are realigned by a posted ScrollSyncRunnable. Touches on a row's scroll view
 * go through ItemTouchListener to the shared view, which then moves every registered row.
 */
package com.symetor.asia.market.detail.broker

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView
import app.listener.SwitchClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.BrokerRatioMoreResp.BrokerRatioMoreItemData
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView

class BrokerHoldingRatioAdapter(
    val scrollView: LinkageHorizontalScrollView,
    val securityBasicInfo: SecurityBasicInfo
) : BaseAdapter() {

    /**
     * Backing list read directly by getCount, getItem and getView, so replacing it changes the
     * rows only when the list rebinds.
     */
    var items: List<BrokerRatioMoreItemData> = arrayListOf()

    /**
     * Divisor for the progress bars: a row whose ratio equals maxRatio shows a full bar, and 0.0
     * leaves every bar empty.
     */
    var maxRatio: Double = 0.0

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A non-null convertView carries its holder in the tag, so findViewById runs only once per
        // row view.
        var itemView = convertView
        val itemViewHolder: BrokerHoldingRatioViewHolder?
        if (itemView == null) {
            itemView = View.inflate(parent.context, R.layout.market_broker_holding_ratio_list_item_layout, null)
            itemViewHolder = BrokerHoldingRatioViewHolder().also {
                it.itemView = itemView
                it.brokerName = itemView.findViewById(R.id.tv_title)
                it.brokerProgress = itemView.findViewById(R.id.pb_broker_progress)
                it.ratio = itemView.findViewById(R.id.tv_ratio)
                it.amount = itemView.findViewById(R.id.tv_amount)
                it.marketValue = itemView.findViewById(R.id.tv_market_value)
                it.scrollView = itemView.findViewById(R.id.item_scroll_view)
                itemView.tag = it
                // keep this row's scroll view in step with the header scroll view
                scrollView.listeners.listeners.add(ScrollSyncListener(it.scrollView))
            }

        } else {
            itemViewHolder = itemView.tag as BrokerHoldingRatioViewHolder
        }


        // Reset every field before binding so a recycled row never keeps the previous broker's
        // values.
        itemViewHolder.brokerName.setText(R.string.resource_default_value)
        itemViewHolder.ratio.setText(R.string.resource_default_value)
        itemViewHolder.amount.setText(R.string.resource_default_value)
        itemViewHolder.marketValue.setText(R.string.resource_default_value)
        itemViewHolder.brokerProgress.progress = 0

        itemViewHolder.scrollView.apply {
            // A recycled row can still sit at an old offset; the correction is posted to the row's
            // queue rather than applied inline.
            if (scrollX != scrollView.scrollX) {
                post(ScrollSyncRunnable(this, this@BrokerHoldingRatioAdapter))
            }
        }

        val itemData = items[position]
        itemData?.apply {
            itemViewHolder.brokerName.text = brokerName
            itemViewHolder.ratio.text = ratioString
            itemViewHolder.marketValue.text = marketValue
            itemViewHolder.amount.text = shares

            // Scales ratio to 0..100 against maxRatio, e.g. ratio 0.15 with maxRatio 0.30 gives
            // 50; the 0.0 branch skips a division that for Double would yield Infinity or NaN
            // instead of throwing.
            itemViewHolder.brokerProgress.progress = when (maxRatio) {
                0.0 -> {
                    0
                }

                else -> {
                    (ratio / maxRatio * 100).toInt()
                }
            }
        }

        itemViewHolder.itemView.setOnClickListener(
            SwitchClickListener(
                this@BrokerHoldingRatioAdapter,
                itemData,
                1
            )
        )

        itemViewHolder.scrollView.setOnTouchListener(
            ItemTouchListener(
                this@BrokerHoldingRatioAdapter,
                itemViewHolder.scrollView,
                itemViewHolder.itemView
            )
        )

        val baseActivity = if (itemView!!.context is BaseActivity) itemView.context as BaseActivity else null
        baseActivity?.onTargetViewSkinChanged(itemView)

        return itemView!!
    }

    private class BrokerHoldingRatioViewHolder {
        lateinit var itemView: View

        lateinit var brokerName: TextView

        lateinit var brokerProgress: ProgressBar

        lateinit var ratio: TextView

        lateinit var amount: TextView

        lateinit var marketValue: TextView

        lateinit var scrollView: LinkageHorizontalScrollView
    }

    /**
     * Registered with the shared scroll view once per inflated row; each onScrolled from the
     * shared view smooth-scrolls this row to the same offset.
     */
    private class ScrollSyncListener(
        val scrollView: LinkageHorizontalScrollView
    ) : LinkageHorizontalScrollView.OnScrollListener {
        override fun onScrolled(destX: Int, destY: Int) {
            scrollView.smoothScrollTo(destX, destY)
        }
    }

}
